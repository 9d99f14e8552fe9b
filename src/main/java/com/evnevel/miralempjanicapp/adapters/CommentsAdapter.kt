/*
 * Shows a list of comments, each row with a nick, the comment text and a report icon. Tapping the
 * icon opens a dialog where the user picks one of six moods and a reason, then taps Send. Send
 * starts a background thread that makes a GET request with the mood, both user ids and the reason,
 * then shows the result as a toast on the UI thread. The report flow needs a non-null activity,
 * and it reads the stored user id from the sharedPreferences field that onReportClickHandler fills
 * in.
 */
package com.evnevel.miralempjanicapp.adapters

import android.content.Context
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.evnevel.miralempjanicapp.R
import com.evnevel.miralempjanicapp.activities.USER_ID
import com.evnevel.miralempjanicapp.helpers.PACKAGE_NAME
import com.evnevel.miralempjanicapp.models.Comment

import java.net.URLEncoder

import okhttp3.Headers.Companion.toHeaders
import okhttp3.OkHttpClient
import okhttp3.Request

class CommentsAdapter(
    var commentList: ArrayList<Comment>,
    var activity: AppCompatActivity?,
) : RecyclerView.Adapter<CommentsAdapter.ViewHolder>() {

    /**
     * The report listener is set once per holder and reads adapterPosition only when tapped, so a
     * recycled holder reports the comment bound to it now, not the one it first showed.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        var nickView: TextView = itemView.findViewById(R.id.comment_item__nick)
        var contentView: TextView = itemView.findViewById(R.id.comment_item__content)
        var reportView: ImageView = itemView.findViewById(R.id.comment_item__report)
        init {
            reportView.setOnClickListener {
                onReportClickHandler(commentList[adapterPosition])
            }
        }
    }

    /**
     * Set again at the start of every onReportClickHandler call, before the dialog exists, so the
     * Send handler always finds it set.
     */
    private lateinit var sharedPreferences: SharedPreferences


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ViewHolder(inflater.inflate(R.layout.comment_item, parent, false))
    }

    override fun getItemCount() = commentList.size

    /**
     * Only the text is bound here, because the report listener was already attached when the
     * holder was made.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.nickView.text  = commentList[position].nick
        holder.contentView.text  = commentList[position].content
    }

    /**
     * Character.toChars gives a surrogate pair for code points above 0xFFFF, as every one used
     * below is, so the returned String has length 2.
     */
    fun getEmojiByUnicode(unicode: Int): String {
        return String(Character.toChars(unicode))
    }

    fun onReportClickHandler(comment: Comment) {
        sharedPreferences = activity!!.getSharedPreferences(
            PACKAGE_NAME,
            Context.MODE_PRIVATE
        )

        // A report sent without tapping an emoji carries mood=1. The listeners and the Send lambda
        // capture the variable itself, so Send reads the last emoji tapped.
        var selectedEmojiIndex = 1

        val builder: AlertDialog.Builder = AlertDialog.Builder(activity!!)
        val inflater: LayoutInflater = LayoutInflater.from(activity)
        // Passing the content view as parent with attachToRoot false lets the XML layout params
        // resolve without adding the view to the screen. setView adds it to the dialog.
        val dialogView: View = inflater.inflate(R.layout.report_dialog, activity!!.findViewById<ViewGroup>(android.R.id.content), false)
        val reasonOptions = dialogView.findViewById<RadioGroup>(R.id.report_dialog__reason_options)

        val smiley1 = dialogView.findViewById<TextView>(R.id.report_dialog__sad_emoji)
        val smiley2 = dialogView.findViewById<TextView>(R.id.report_dialog__crying_emoji)
        val smiley3 = dialogView.findViewById<TextView>(R.id.report_dialog__shocked_emoji)
        val smiley4 = dialogView.findViewById<TextView>(R.id.report_dialog__rage_emoji)
        val smiley5 = dialogView.findViewById<TextView>(R.id.report_dialog__furious_emoji)
        val smiley6 = dialogView.findViewById<TextView>(R.id.report_dialog__grose_emoji)

        smiley1.text = getEmojiByUnicode(0x1F641)
        smiley2.text = getEmojiByUnicode(0x1F97A)
        smiley3.text = getEmojiByUnicode(0x1F633)
        smiley4.text = getEmojiByUnicode(0x1F621)
        smiley5.text = getEmojiByUnicode(0x1F92F)
        smiley6.text = getEmojiByUnicode(0x1F92E)

        // The list lets onEmojiClickHandler reset all six emojis before it highlights the tapped
        // one.
        val smileyList: ArrayList<View> = ArrayList()
        smileyList.add(smiley1)
        smileyList.add(smiley2)
        smileyList.add(smiley3)
        smileyList.add(smiley4)
        smileyList.add(smiley5)
        smileyList.add(smiley6)

        smiley1.setOnClickListener {
            selectedEmojiIndex = 1
            onEmojiClickHandler(smiley1, smileyList)
        }

        smiley2.setOnClickListener {
            selectedEmojiIndex = 2
            onEmojiClickHandler(smiley2, smileyList)
        }

        smiley3.setOnClickListener {
            selectedEmojiIndex = 3
            onEmojiClickHandler(smiley3, smileyList)
        }

        smiley4.setOnClickListener {
            selectedEmojiIndex = 4
            onEmojiClickHandler(smiley4, smileyList)
        }

        smiley5.setOnClickListener {
            selectedEmojiIndex = 5
            onEmojiClickHandler(smiley5, smileyList)
        }

        smiley6.setOnClickListener {
            selectedEmojiIndex = 6
            onEmojiClickHandler(smiley6, smileyList)
        }

        builder.setView(dialogView)
            .setPositiveButton("Send") { _, _ ->
                // The report request runs off the UI thread
                val thread = Thread {
                    val headerMap = HashMap<String, String>()
                    headerMap["Accept"] = "*/*"
                    headerMap["User-Agent"] = "android"
                    val headers = headerMap.toHeaders()

                    // Both ids go into the query string, so they are URL-encoded; otherwise a
                    // space or '&' in an id would break the query or split it into extra
                    // parameters.
                    val uid = URLEncoder.encode(sharedPreferences.getString(USER_ID, ""), "UTF-8")
                    val reportedUserId = URLEncoder.encode(comment.userId, "UTF-8")
                    // The reason is sent as its place among the options, counted from 1 like the mood.
                    val reasonId = reasonOptions.indexOfChild(dialogView.findViewById(reasonOptions.checkedRadioButtonId)) + 1
                    // For the reasonId above, the first option gives 1 and the third gives 3. With
                    // no option checked, checkedRadioButtonId is -1, findViewById returns null,
                    // indexOfChild(null) is -1, and reasonId becomes 0. A new client is made on
                    // every Send.
                    val client = OkHttpClient()
                    val request = Request.Builder()
                        .url("https://cdn.example/influencer/dashboard/index.php?r=api/report&mood=${selectedEmojiIndex}&reporuser=${reportedUserId}&uid=${uid}&reasonid=${reasonId}")
                        .headers(headers)
                        .build()
                    try {
                        // use closes the response once the block ends, whichever branch ran.
                        client.newCall(request).execute().use { response ->
                            if (!response.isSuccessful) {
                                // Toasts must be shown from the UI thread, and this code runs on
                                // the worker thread.
                                activity!!.runOnUiThread {
                                    Toast.makeText(activity, "An unexpected error has occurred, please try again!", Toast.LENGTH_LONG).show()
                                }
                            } else {
                                activity!!.runOnUiThread {
                                    Toast.makeText(activity!!, "The user was successfully reported", Toast.LENGTH_LONG).show()
                                }
                            }
                        }
                    } catch (cause: Exception){
                        // On Android, println goes to logcat.
                        println(cause)
                        activity!!.runOnUiThread {
                            Toast.makeText(activity, "An unexpected error has occurred, please try again!!!", Toast.LENGTH_LONG).show()
                        }
                    }
                }
                thread.start()

            }
            .setNegativeButton("Cancel") { dialog, _ -> dialog.cancel()}

        // The colours are set in the show listener because getButton returns the buttons only
        // after the dialog is shown.
        val dialog: AlertDialog = builder.create()
        dialog.setOnShowListener {
            val negative: Button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
            negative.setTextColor(activity!!.resources.getColor(R.color.red_font_color))
            val positive: Button = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            positive.setTextColor(activity!!.resources.getColor(R.color.red_font_color))
        }
        dialog.show()

    }

    /**
     * Gives every emoji the secondary background and then the tapped one a white background, so at
     * most one looks selected.
     */
    fun onEmojiClickHandler(clickedView: View, allViews: ArrayList<View>) {
        for(view in allViews) {
            view.setBackgroundColor(activity!!.resources.getColor(R.color.secondary_font_color))
        }
        clickedView.setBackgroundColor(activity!!.resources.getColor(R.color.white))
    }
}
