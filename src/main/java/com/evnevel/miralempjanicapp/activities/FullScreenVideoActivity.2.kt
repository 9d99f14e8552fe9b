package com.evnevel.miralempjanicapp.activities

// Used to pass an extra through intents.
const val VIDEO_URL = "video_url"
