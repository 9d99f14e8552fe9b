/*
 * Holds a club name, nullable integer photo and logo fields and nullable match counts; it is
 * Serializable.
 */
package com.evnevel.miralempjanicapp.models

import java.io.Serializable

class ClubData : Serializable {

    var name : String = ""
    var photo : Int? = null
    var logo : Int? = null

    var appearances : Int? = null
    var goals : Int? = null
    var assists : Int? = null
    var yellowCards : Int? = null
    var redCards : Int? = null


}
