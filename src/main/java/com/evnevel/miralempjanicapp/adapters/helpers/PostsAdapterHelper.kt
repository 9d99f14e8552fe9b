/*
 * Keeps per-post reaction toggles (like, happy, football) and handles sharing for a list of Item
 * posts shown in an activity. A reaction click goes to onReactionClickHandler. It first lets
 * submitReaction flip the flag in a JSON array stored as one string in SharedPreferences and copy
 * all three flags onto the Item. It then redraws the clicked icon from those Item flags. Stored
 * entries are matched to posts by post id, not by list index. onShareClickHandler builds a
 * plain-text share intent and opens the system chooser.
 */
package com.evnevel.miralempjanicapp.adapters.helpers

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.evnevel.miralempjanicapp.R
import com.evnevel.miralempjanicapp.helpers.PACKAGE_NAME
import com.evnevel.miralempjanicapp.models.Item
import org.json.simple.JSONArray
import org.json.simple.JSONObject
import org.json.simple.parser.JSONParser

/**
 * Keys of the stored JSON array and of each reaction object in it; only submitReaction reads or
 * writes them.
 */
private const val REACTION_LIST = "reaction_list"
private const val IS_LIKE = "isLike"
private const val IS_HAPPY = "isHappy"
private const val IS_FOOTBALL = "isFootball"
/**
 * Default for a missing list; getting it back from getString selects the first-reaction branch.
 */
private const val EMPTY_STRING = ""

/**
 * Reaction codes passed by the view holders; submitReaction sets only the matching flag, and any
 * code other than 0 or 1 draws the football icon.
 */
const val LIKE_CODE = 0
const val HAPPY_CODE = 1
const val FOOTBALL_CODE = 2
const val POST_ID = "postId"

class PostsAdapterHelper(
    private val activity: AppCompatActivity,
    private val postList: ArrayList<Item>
) {

    private var sharedPreferences : SharedPreferences = activity.getSharedPreferences(PACKAGE_NAME, Context.MODE_PRIVATE)

    fun onReactionClickHandler(postIndex: Int, reactionType: Int, view: ImageView) {
        submitReaction(postIndex, reactionType)

        // Read after submitReaction so the icon shows the toggled state, e.g. a liked post clicked
        // with LIKE_CODE ends with isLike false and the outline icon.
        val post = postList[postIndex]
        when(reactionType) {
            LIKE_CODE -> {
                if(post.isLike)
                    view.setImageResource(R.drawable.ic_like)
                else
                    view.setImageResource(R.drawable.ic_like_outline)
            }
            HAPPY_CODE -> {
                if(post.isHappy)
                    view.setImageResource(R.drawable.ic_happy)
                else
                    view.setImageResource(R.drawable.ic_happy_outline)
            }
            else -> {
                if(post.isFootball)
                    view.setImageResource(R.drawable.ic_football)
                else
                    view.setImageResource(R.drawable.ic_football_outline)
            }
        }
    }

    fun onShareClickHandler(postIndex: Int) {
        val post = postList[postIndex]
        // Title followed by an HTML anchor whose target ends in the post id and .html; the markup
        // is sent as-is inside text/plain.
        val shareText = "${post.title} <a href=\"http://cdn.influencer.example/influencer/item/${post.id}.html\">Link</a>"
        val intentShare = Intent()
        intentShare.action = Intent.ACTION_SEND
        intentShare.putExtra(Intent.EXTRA_TEXT, shareText)
        intentShare.type = "text/plain"
        val intentChooserShare = Intent.createChooser(intentShare,  null)
        activity.startActivity(intentChooserShare)
    }

    // Toggles the given reaction for the post in the stored reaction list and mirrors the result on the item
    private fun submitReaction(postIndex: Int, reactionType: Int) {
        val postId = postList[postIndex].id
        val reactionListString = sharedPreferences.getString(REACTION_LIST,
            EMPTY_STRING
        )

        // First reaction ever: a one-element array whose only true flag is the clicked one, e.g.
        // HAPPY_CODE stores isLike false, isHappy true, isFootball false.
        if(reactionListString == EMPTY_STRING) {
            val reaction = JSONObject()
            reaction[POST_ID] = postId
            reaction[IS_LIKE] = reactionType == LIKE_CODE
            reaction[IS_HAPPY] = reactionType == HAPPY_CODE
            reaction[IS_FOOTBALL] = reactionType == FOOTBALL_CODE
            val reactionArray = JSONArray()
            reactionArray.add(reaction)
            sharedPreferences.edit().putString(REACTION_LIST, reactionArray.toJSONString()).apply()
            postList[postIndex].isLike = reaction[IS_LIKE] as Boolean
            postList[postIndex].isHappy = reaction[IS_HAPPY] as Boolean
            postList[postIndex].isFootball = reaction[IS_FOOTBALL] as Boolean
        } else {
            val reactionArray = JSONParser().parse(reactionListString) as JSONArray
            for((index, jsonAny) in reactionArray.withIndex()) {
                val jsonObject = jsonAny as JSONObject
                // Only the first entry whose stored id equals the post id is rewritten, and the
                // method returns right after saving.
                if(jsonObject[POST_ID] == postId) {
                    val reaction = JSONObject()
                    reaction[POST_ID] = postId
                    // Only the clicked flag is negated and the other two are copied unchanged,
                    // e.g. {isLike true, isHappy false} clicked with HAPPY_CODE becomes {true,
                    // true}.
                    reaction[IS_LIKE] = if(reactionType == LIKE_CODE) !(jsonObject[IS_LIKE] as Boolean) else jsonObject[IS_LIKE]
                    reaction[IS_HAPPY] = if(reactionType == HAPPY_CODE) !(jsonObject[IS_HAPPY] as Boolean) else jsonObject[IS_HAPPY]
                    reaction[IS_FOOTBALL] = if(reactionType == FOOTBALL_CODE) !(jsonObject[IS_FOOTBALL] as Boolean) else jsonObject[IS_FOOTBALL]
                    reactionArray[index] = reaction
                    sharedPreferences.edit().putString(REACTION_LIST, reactionArray.toJSONString()).apply()
                    postList[postIndex].isLike = reaction[IS_LIKE] as Boolean
                    postList[postIndex].isHappy = reaction[IS_HAPPY] as Boolean
                    postList[postIndex].isFootball = reaction[IS_FOOTBALL] as Boolean
                    return
                }
            }
            // No entry for this post yet: append one built the same way as in the empty case.
            val reaction = JSONObject()
            reaction[POST_ID] = postId
            reaction[IS_LIKE] = reactionType == LIKE_CODE
            reaction[IS_HAPPY] = reactionType == HAPPY_CODE
            reaction[IS_FOOTBALL] = reactionType == FOOTBALL_CODE
            reactionArray.add(reaction)
            sharedPreferences.edit().putString(REACTION_LIST, reactionArray.toJSONString()).apply()
            postList[postIndex].isLike = reaction[IS_LIKE] as Boolean
            postList[postIndex].isHappy = reaction[IS_HAPPY] as Boolean
            postList[postIndex].isFootball = reaction[IS_FOOTBALL] as Boolean
        }
    }
}
