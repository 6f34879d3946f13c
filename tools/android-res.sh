#!/usr/bin/env bash
# Does what Maven can't for Android, in <builddir> (target/):
#  1. unpacks each AAR copied to aars/ (aars-test/) into aar/<name>/ and its classes.jar (+ libs/*.jar)
#     into classes/ (test-classes/), so the classes are on Maven's compile/test class paths;
#  2. runs Debian's aapt over src/main/res + every AAR's res/: R.java for the app package and for each
#     AAR's package (--extra-packages, same merged ids), and the resource apk resources.ap_ for Robolectric;
#  3. compiles the R classes into classes/, turns src/main/aidl into Java (Debian's aidl), and tells
#     Robolectric where the manifest and resources are (test_config.properties).
# usage: android-res.sh <basedir> <builddir>      needs: aapt, aidl, android-framework-res, unzip, javac
set -euo pipefail
base=$1; out=$2
unpack() { # <dir with .aar files> <class output dir>
  mkdir -p "$2"
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    d="$out/aar/$(basename "$f" .aar)"
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$j" ] || continue
      unzip -q -o "$j" -x 'META-INF/*' -d "$2" || [ $? = 11 ]   # 11: the jar had no META-INF
    done
  done
}
unpack "$out/aars" "$out/classes"
unpack "$out/aars-test" "$out/test-classes"

res=(-S "$base/src/main/res"); pkgs=()
for f in "$out"/aars/*.aar; do
  d="$out/aar/$(basename "$f" .aar)"
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
rm -rf "$out/generated-sources/r" "$out/generated-sources/aidl"; mkdir -p "$out/generated-sources/r" "$out/generated-sources/aidl"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"
javac -nowarn --release 8 -d "$out/classes" $(find "$out/generated-sources/r" -name '*.java')
for f in $(find "$base/src/main/aidl" -name '*.aidl'); do
  aidl -I"$base/src/main/aidl" -o"$out/generated-sources/aidl" "$f"
done
mkdir -p "$out/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$base/src/main/AndroidManifest.xml" "$out/resources.ap_" \
  > "$out/test-classes/com/android/tools/test_config.properties"
