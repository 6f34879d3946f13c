package free.real.followers.likes.instagram.event

/**
 * Posted on EventBus by NetworkChangeReceiver when the connectivity changes.
 */
class NetworkChangeEvent(val isConnected: Boolean)
