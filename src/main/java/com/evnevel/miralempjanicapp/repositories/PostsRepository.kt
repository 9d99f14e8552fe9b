package com.evnevel.miralempjanicapp.repositories

import com.evnevel.miralempjanicapp.models.Item

class PostsRepository {

    private val postList = ArrayList<Item>()

    // Returns every post; isSubscriber is not used for filtering yet
    fun filterPosts(isSubscriber: Boolean): ArrayList<Item> {
        // Hands out the live list, so callers' changes alter this repository.
        return postList
    }
}
