/*
 * Builds a Comment from a JSONObject with short keys; absent or non-string values become empty
 * strings.
 */
package com.evnevel.miralempjanicapp.models

import org.json.simple.JSONObject

class Comment {

    var nick: String? = null
    var content: String? = null
    var time: Double? = null
    var userId: String? = null


    companion object{

        fun jsonToComment(json: JSONObject) : Comment{
            val comment = Comment()
            comment.nick = (json.get("n") as? String) ?: ""
            comment.content = (json.get("0") as? String) ?: ""
            // json-simple parses integers as Long, so time is null unless the value is a decimal
            // or is present at all.
            comment.time = (json.get("t") as? Double)
            comment.userId = (json.get("u") as? String) ?: ""

            return comment

        }
    }
}
