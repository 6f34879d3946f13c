package free.real.followers.likes.instagram.mvp.Model

import free.real.followers.likes.instagram.base.BaseModel

/**
 * Shared parent of every model here; members added to it reach all of them.
 */
open class CommonModel : BaseModel() {

}
