// Stand-in for the app's own server: the calls of api/ApiService (under isg/api/), with users, coins,
// orders and logs kept in memory and the packages, tag sets and captions taken from the catalogue.
package stubs.server

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.security.Signature
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Base64

/**
 * Answers one API call by name. Every reply is an HttpResult whose data is the AES text of the answer,
 * under the key and IV strings that the app's reader of that call passes.
 */
class AppApi(private val server: StubServer, private val cat: JsonObject) {

    private class Refused(message: String) : Exception(message)

    private class User(val id: String, val openId: String, val name: String, val avatar: String, var coins: Int) {
        val orders = mutableListOf<Order>()
        val moves = mutableListOf<Map<String, Any>>()
        val bought = mutableSetOf<String>()
        val records = mutableListOf<Map<String, Any>>()
        val followers = sortedMapOf<String, Int>()
        var signedOn = ""
    }

    private class Order(val str: String, val user: User, val coin: JsonObject, val createdAt: String) {
        var paid = false
    }

    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val users = linkedMapOf<String, User>()
    private val byImei = mutableMapOf<String, User>()
    private val byAccount = mutableMapOf<String, User>()
    private val orders = mutableMapOf<String, Order>()

    /** The HttpResult JSON for call [name] with the request's fields [p], from [ip]. */
    @Synchronized
    fun call(name: String, p: Map<String, String>, ip: String): String {
        val reply = JsonObject()
        try {
            val answer = answer(name, p, ip)
            val (key, iv) = when (name) {
                "login", "log", "tags_copy", "upload_token", "tags_info" -> IV to KEY
                "tags", "tags_record" -> "AES_KEY_16_CHARS" to "AES_IV__16_CHARS"
                else -> KEY to IV
            }
            reply.addProperty("err_code", 0)
            reply.addProperty("message", "ok")
            reply.addProperty("data", StubServer.encrypt(answer as? String ?: gson.toJson(answer), key, iv))
        } catch (e: Refused) {
            reply.addProperty("err_code", 1)
            reply.addProperty("message", e.message)
            reply.add("data", null)
        }
        return reply.toString()
    }

    private fun answer(name: String, p: Map<String, String>, ip: String): Any = when (name) {
        "config" -> p["keys"].orEmpty().split(",").mapNotNull { k ->
            val v = if (k == "forck_android01") cat["modes"].asJsonObject[server.mode] else cat["config"].asJsonObject[k]
            v?.let { mapOf("keys" to k, "values" to it.asString) }
        }
        "login" -> {
            val imei = p["imei"].orEmpty().ifBlank { refuse("No device id") }
            byImei.getOrPut(imei) {
                newUser("User ${users.size + 1001}", server.picture(String.format("%06x", imei.hashCode() and 0xffffff), 160))
            }.let {
                mapOf("open_id" to it.openId, "user_id" to it.id, "user_integral" to "${it.coins}", "avatar" to it.avatar, "user_name" to it.name)
            }
        }
        "home" -> {
            val profile = profileOf(p["html"])
            val user = byAccount.getOrPut(profile["id"].asString) {
                newUser(profile["username"].asString, profile["profile_pic_url_hd"].asString)
            }
            user.followers[today()] = profile["followed_by"].asInt
            mapOf("account_id" to profile["id"].asString, "username" to profile["username"].asString,
                "profile_pic_url_hd" to profile["profile_pic_url_hd"].asString,
                "followed_by" to profile["followed_by"].asString, "follow" to profile["follow"].asString,
                "user_info" to mapOf("user_id" to user.id, "open_id" to user.openId, "user_integral" to "${user.coins}"))
        }
        "likes" -> profileOf(p["html"])["posts"].asJsonArray.map { mapOf("node" to it) }
        "business" -> mapOf("ins" to mapOf("coins" to cat["coins"], "followers" to cat["followers"], "likes" to cat["likes"]))
        "public_key" -> Base64.getEncoder().encodeToString(server.keyPair.public.encoded)
        "tong" -> user(p["user_id"]).followers.map { (date, n) -> mapOf("followed_by" to "$n", "date" to date) }
        "buy" -> buy(p, ip)
        "order" -> {
            val user = user(p["user_id"])
            val coin = find(cat["coins"].asJsonArray, p["coin_id"]) ?: refuse("Unknown coin package")
            val order = Order("ORD-${System.currentTimeMillis()}-${orders.size + 1}", user, coin, now())
            orders[order.str] = order
            user.orders += order
            mapOf("order_str" to order.str)
        }
        "pay_result" -> pay(p["purchase"].orEmpty(), p["signature"].orEmpty())
        "log" -> user(p["user_id"]).let { user ->
            when (p["url"]) {
                "order_log" -> user.orders.reversed().map {
                    mapOf("order_str" to it.str, "score" to it.coin["score"].asInt, "money" to it.coin["money"].asString,
                        "status" to if (it.paid) "Paid" else "Unpaid", "created_at" to it.createdAt)
                }
                "task_log" -> user.moves.reversed()
                else -> refuse("Unknown log")
            }
        }
        "sign_in" -> {
            val user = user(p["user_id"])
            if (user.openId != p["open_id"]) refuse("Unknown user")
            if (user.signedOn == today()) refuse("You have signed in today")
            user.signedOn = today()
            earn(user, "sign_in_coins", "Daily sign in")
        }
        "share_coins" -> earn(userByOpenId(p["open_id"]), "share_coins", "Shared the app")
        "rating_coins" -> earn(userByOpenId(p["open_id"]), "rating_coins", "Rated the app")
        "tags" -> categories("tag_categories").map {
            mapOf("id" to it["id"].asString, "name" to it["name"].asString, "icon_url" to server.picture(it["color"].asString, 160))
        }
        "tags_info" -> {
            val user = user(p["usr_id"])
            items("tag_categories", "sets", p["type_id"]).map {
                mapOf("id" to it["id"].asString, "tags" to it["tags"].asString, "coin" to it["coin"].asInt,
                    "buy_status" to if ("sets:" + it["id"].asString in user.bought) 1 else 0)
            }
        }
        "tags_record" -> user(p["usr_id"]).records
            .filter { p["type_id"].isNullOrBlank() || it["type_id"] == p["type_id"] }.reversed()
        "tags_copy" -> copy(p, "tag_categories", "sets", "tags")
        "captions" -> categories("caption_categories").map {
            mapOf("icon_url" to server.picture(it["color"].asString, 160), "id" to it["id"].asString,
                "name" to it["name"].asString, "sort" to it["sort"].asString)
        }
        "captions_info" -> {
            val user = user(p["usr_id"])
            items("caption_categories", "captions", p["type_id"]).map {
                mapOf("buy_status" to if ("captions:" + it["id"].asString in user.bought) 1 else 0, "coin" to it["coin"].asInt,
                    "content" to it["content"].asString, "created_at" to it["created_at"].asString,
                    "id" to it["id"].asString, "type_id" to p["type_id"])
            }
        }
        "captions_copy" -> copy(p, "caption_categories", "captions", "content")
        "upload_token" -> mapOf("token" to server.issueToken(), "url" to server.url + "qiniu/")
        else -> refuse("Unknown call $name")
    }

    /** Followers (type "1", package in short_code) or likes (type "2", package in type_id) bought with coins. */
    private fun buy(p: Map<String, String>, ip: String): Any {
        val user = byAccount[p["account_id"]] ?: refuse("Unknown account")
        val type = p["type"]
        val pack = when (type) {
            "1" -> find(cat["followers"].asJsonArray, p["short_code"])
            "2" -> find(cat["likes"].asJsonArray, p["type_id"])
            else -> null
        } ?: refuse("Unknown package")
        val score = pack["score"].asInt
        val num = pack["num"].asInt
        if (user.coins < score) refuse("Short of coins")
        user.coins -= score
        move(user, -score, if (type == "1") "Bought $num followers" else "Bought $num likes for ${p["short_code"]}")
        return mapOf("account" to user.name, "account_id" to p["account_id"], "business_type" to p["buss_type"],
            "channel" to "", "integral" to score, "ip" to ip, "num" to num, "platform" to p["platform"],
            "type" to type, "type_id" to pack["id"].asString, "user_id" to user.id)
    }

    /** A Play purchase signed with the billing key: pays the order named by its payload, once. */
    private fun pay(purchase: String, signature: String): Any {
        val signed = try {
            Signature.getInstance("SHA1withRSA").run {
                initVerify(server.keyPair.public)
                update(purchase.toByteArray())
                verify(Base64.getMimeDecoder().decode(signature))
            }
        } catch (e: Exception) {
            false
        }
        if (!signed) refuse("Purchase signature does not match")
        val json = JsonParser().parse(purchase).asJsonObject
        val order = orders[json["developerPayload"]?.asString] ?: refuse("Unknown order")
        if (!order.coin["app_product_id"].asString.equals(json["productId"]?.asString, true)) refuse("Purchase does not match the order")
        if (order.paid) refuse("Order already paid")
        order.paid = true
        val score = order.coin["score"].asInt
        order.user.coins += score
        move(order.user, score, "Bought $score coins")
        return mapOf("integral" to "${order.user.coins}")
    }

    /** The text of a tag set or caption; its price is taken from the coins the first time only. */
    private fun copy(p: Map<String, String>, group: String, list: String, field: String): Any {
        val user = userByOpenId(p["open_id"])
        val (category, item) = categories(group).flatMap { c -> c[list].asJsonArray.map { c to it.asJsonObject } }
            .firstOrNull { it.second["id"].asString == p["usr_id"] } ?: refuse("Unknown item")
        if (list + ":" + item["id"].asString !in user.bought) {
            val price = item["coin"].asInt
            if (user.coins < price) refuse("Short of coins")
            user.coins -= price
            user.bought += list + ":" + item["id"].asString
            if (price > 0) move(user, -price, "Copied " + category["name"].asString)
            if (list == "sets") user.records += mapOf("id" to item["id"].asString, "tags" to item["tags"].asString,
                "created_at" to now(), "type_id" to category["id"].asString)
        }
        return item[field].asString
    }

    private fun earn(user: User, reward: String, remark: String): Any {
        val n = cat[reward].asInt
        user.coins += n
        move(user, n, remark)
        return mapOf("integral" to "${user.coins}")
    }

    private fun move(user: User, integral: Int, remark: String) {
        user.moves += mapOf("integral" to integral, "remark" to remark, "created_at" to now())
    }

    /** The profile that the Instagram stand-in embeds in its page. */
    private fun profileOf(html: String?): JsonObject {
        val json = Regex("<script[^>]*id=\"profile\"[^>]*>(.*?)</script>", RegexOption.DOT_MATCHES_ALL)
            .find(html.orEmpty())?.groupValues?.get(1) ?: refuse("No Instagram profile in the page")
        return JsonParser().parse(json).asJsonObject
    }

    private fun newUser(name: String, avatar: String): User {
        val id = "${users.size + 1001}"
        return User(id, "open" + Integer.toHexString((id + name + System.nanoTime()).hashCode()), name, avatar,
            cat["start_coins"].asInt).also { users[id] = it }
    }

    private fun user(id: String?) = users[id] ?: refuse("Unknown user")

    private fun userByOpenId(openId: String?) = users.values.firstOrNull { it.openId == openId } ?: refuse("Unknown user")

    private fun categories(group: String) = cat[group].asJsonArray.map { it.asJsonObject }

    private fun items(group: String, list: String, typeId: String?) =
        (find(cat[group].asJsonArray, typeId) ?: refuse("Unknown category"))[list].asJsonArray.map { it.asJsonObject }

    private fun find(array: JsonArray, id: String?) = array.map { it.asJsonObject }.firstOrNull { it["id"].asString == id }

    private fun refuse(message: String): Nothing = throw Refused(message)

    private fun today() = LocalDate.now().toString()

    private fun now() = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))

    private companion object {
        const val KEY = "AES_KEY_PLACEHOLDER"
        const val IV = "AES_IV_PLACEHOLDER"
    }
}
