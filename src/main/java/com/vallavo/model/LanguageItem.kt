/*
 * Models one selectable language and builds the full list from three parallel string-array
 * resources. getLangauges loads names, codes and translator credits into the caller's lists, then
 * pairs them by index into new items, each starting with isChecked false.
 */
package com.vallavo.model

import android.content.Context
import com.vallavo.R
import java.io.Serializable

class LanguageItem : Serializable {

    var languageName:String=""
    var languageCode:String=""
    var translatedBy:String=""
    var isChecked:Boolean=false
    var namesList = ArrayList<String>()
    var codesList= ArrayList<String>()
    var translatedByList= ArrayList<String>()

    constructor()

    constructor(languageName: String, languageCode: String, translatedBy: String) {
        this.languageName = languageName
        this.languageCode = languageCode
        this.translatedBy = translatedBy
    }

    fun getLangauges(context: Context): ArrayList<LanguageItem>{

        val list = ArrayList<LanguageItem>()

        namesList=ArrayList(context.resources.getStringArray(R.array.language_names).asList())
        codesList=ArrayList(context.resources.getStringArray(R.array.language_codes).asList())
        translatedByList=ArrayList(context.resources.getStringArray(R.array.translated_by).asList())

        // The loop runs over the names array, so the codes and translated_by arrays need at least
        // as many entries, or the lookup throws IndexOutOfBoundsException.
        for(i in 0 until namesList.size){

            list.add(LanguageItem(namesList[i],codesList[i],translatedByList[i]))

        }

        return list

    }

}
