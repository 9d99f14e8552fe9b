package com.evnevel.miralempjanicapp.models

import org.json.simple.JSONArray
import org.json.simple.JSONObject
import java.io.Serializable
import java.util.Date

/**
 * A post of the feed. Serializable so it can travel as an Intent extra.
 */
class Item : Serializable {

    var id: String? = null
    var title: String? = null
    var text: String? = null
    var intro: String? = null
    var videoUrl: String? = null
    var images = ArrayList<String>()
    var dateStart: Date? = null

    var isLike = false
    var isHappy = false
    var isFootball = false

    companion object {

        /**
         * Reads a feed post: "id", "title", "text", "intro", "videoUrl", "images" (an array of
         * URLs) and "dateStart" (seconds since 1970). Missing fields stay null or empty.
         */
        fun jsonToItem(json: JSONObject): Item {
            val item = Item()
            item.id = json.get("id")?.toString()
            item.title = json.get("title") as? String
            item.text = json.get("text") as? String
            item.intro = json.get("intro") as? String
            item.videoUrl = json.get("videoUrl") as? String
            (json.get("images") as? JSONArray)?.forEach { item.images.add(it as String) }
            item.dateStart = (json.get("dateStart") as? Number)?.let { Date(it.toLong() * 1000) }

            return item
        }
    }
}
