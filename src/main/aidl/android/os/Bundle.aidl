// Declares the framework parcelable for the billing interface (the SDK's framework.aidl does this).
package android.os;

parcelable Bundle;
