package free.real.followers.likes.instagram.base

/**
 * Root of the models; the models build their requests themselves.
 */
open class BaseModel
