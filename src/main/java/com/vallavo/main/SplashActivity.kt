/*
 * Runs the splash screen. It starts four background requests for home categories, promotions, app
 * settings and search tags, and caches each response in storeUserData and on
 * MyApplication.instance. It then hands off to IntroActivity or MainActivity through
 * launchRunnable. The main-thread handler is the one shared timing point: HomeCategoriesTask's
 * onPostExecute posts the launch when the device is online, and onCreate posts it when offline.
 * onBackPressed and onDestroy withdraw it. processHomeContent and its two comparison helpers
 * decide, from stored counts and item fields, whether the cached home response should be replaced
 * and which images to preload.
 */
package com.vallavo.main

import com.vallavo.R
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import app.main.BaseAppActivity
import app.preset.util.AppConstants
import app.preset.util.AppUtils
import app.preset.util.ImagePaths
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.vallavo.base.CoroutineAsyncTask
import com.vallavo.base.MyApplication
import com.vallavo.datamodel.HomeTemplateContent
import com.vallavo.datamodel.InnerData
import com.vallavo.datamodel.SearchTagsContent
import com.vallavo.model.PromoItem
import com.vallavo.model.SettingContent
import com.vallavo.retrofit.RetrofitHelper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import java.util.Locale

class SplashActivity : BaseAppActivity(), CoroutineScope {
    /**
     * Tag passed to AppUtils.logDebug by the request tasks so their response dumps can be told
     * apart in the log.
     */
    var logTag = SplashActivity::class.java.simpleName
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so launchRunnable and the startActivity calls inside it run there.
     */
    val handler = Handler()
    /**
     * Single navigation step shared by both posting paths, so a removeCallbacks on this one
     * instance cancels whichever delay is pending.
     */
    val launchRunnable = Runnable {
        try {
            // Counts launches that reach navigation; a user who backs out during the delay is not
            // counted, because the runnable never runs.
            storeUserData.putInt(
                "APP_OPEN_COUNT",
                storeUserData.getInt("APP_OPEN_COUNT") + 1
            )
            // Until INTRO_SET is stored as true, every launch goes to IntroActivity, and
            // notifications are switched on in storeUserData at the same time.
            if (!storeUserData.getBoolean("INTRO_SET")) {
                storeUserData.putBoolean("IS_NOTIFICATION", true)
                startActivity(
                    Intent(activity, IntroActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                )
            } else {
                // The explicit this@SplashActivity is needed here, because the bare name intent
                // now refers to the new Intent being built.
                val intent = Intent(activity, MainActivity::class.java)
                val intentExtras = this@SplashActivity.intent.extras
                // Deep-link extras are forwarded only when a screen key exists; a dataBean without
                // a screen is dropped. For example, extras holding screen and dataBean pass both
                // on, while extras holding only dataBean pass neither.
                if (intentExtras != null && intentExtras.containsKey("screen")) {
                    intent.putExtra("screen", intentExtras.getString("screen"))
                    // dataBean is copied as a Serializable, so whatever the sender put there must
                    // survive that round trip into the new Intent.
                    if (intentExtras.containsKey("dataBean")) {
                        intent.putExtra("dataBean", intentExtras.getSerializable("dataBean"))
                    }
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
            }
            // Closes the splash so back from the next screen does not return here. An exception in
            // any earlier step is printed and skips this call as well.
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sets up the layout, starts the network tasks inside a coroutine, and arranges the delayed
     * launch for the offline case.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // A fresh Job is made on each create, and onDestroy cancels it, ending the coroutine
        // launched just below if it is still running.
        job = Job()
        // createStorageDirectory runs on the main dispatcher before the switch to IO, so it
        // finishes before any task is started.
        launch(Dispatchers.Main) {
            createStorageDirectory()
            // The connectivity check and the four execute calls run on the IO dispatcher. If the
            // device is offline nothing starts here, and the offline branch below posts the launch
            // instead.
            withContext(Dispatchers.IO) {
                if (AppUtils.isNetworkConnected(activity)) {
                    PromoTask().execute()
                    HomeCategoriesTask().execute()
                    FetchExtraTask().execute()
                    SearchTagsTask().execute()
                }
            }
        }
        AppUtils.isClickAllowed()
        // Without a connection no task posts the launch, so post it here
        if (!AppUtils.isNetworkConnected(this)) handler.postDelayed(launchRunnable, 1000)
    }

    /**
     * Removing the pending launch first means pressing back during the delay really leaves the app
     * instead of opening the next screen a moment later.
     */
    override fun onBackPressed() {
        handler.removeCallbacks(launchRunnable)
        super.onBackPressed()
    }


    /**
     * Fetches the home category tree, stores it on MyApplication.instance.homeContent and runs
     * processHomeContent. Its post-execute step is what releases the splash when online.
     */
    inner class HomeCategoriesTask : CoroutineAsyncTask<Void?, Void?, Void?>() {
        override fun onPreExecute() {}
        override fun doInBackground(vararg params: Void?): Void? {
            try {
                // Each task builds its own RetrofitHelper with the same two arguments; no helper
                // is shared between the four tasks.
                val retrofitHelper = RetrofitHelper(0, 1)
                val headers = retrofitHelper.buildHeaders()
                // Two filter arrays are kept: where applies to the top-level categories and
                // child_where to the items nested under them. Both receive the same status 1 and
                // scheduled 0 conditions.
                val whereFilters = JSONArray()
                val childWhereFilters = JSONArray()
                whereFilters.put(retrofitHelper.createFilter("status", "=", "1"))
                childWhereFilters.put(retrofitHelper.createFilter("status", "=", "1"))
                whereFilters.put(retrofitHelper.createFilter("scheduled", "=", "0"))
                childWhereFilters.put(retrofitHelper.createFilter("scheduled", "=", "0"))
                // The query travels as headers rather than a body: categories with their
                // subcategories, sorted by sort descending.
                headers["with"] = "categories-subcategories"
                headers["order_by"] = "sort"
                headers["order_by_type"] = "desc"
                headers["child_order_by"] = "sort"
                // Up to 1000 categories on page 1, with at most 10 children and 10 template
                // entries each. Item counts compared later in processHomeContent are therefore
                // capped by child_limit.
                headers["limit"] = "1000"
                headers["page"] = "1"
                headers["child_limit"] = "10"
                headers["template_limit"] = "10"
                headers["where"] = whereFilters.toString()
                headers["child_where"] = childWhereFilters.toString()
                // call.execute is synchronous, which is acceptable only because doInBackground
                // runs off the main thread.
                val call = retrofitHelper.gsonApi.postToPath("home-categories-contents", headers)
                val response = call.execute()
                // The body can be read once; string() consumes it, so result is reused for both
                // parsing and caching.
                if (response.isSuccessful && response.body() != null) {
                    val result = response.body()!!.string()
                    if (result != null && result.isNotEmpty()) {
                        AppUtils.logDebug(logTag, "Home Featured API Response: $result")
                        // The parsed model is stored before processHomeContent runs, which reads
                        // the content back through MyApplication.instance.loadHomeContent.
                        MyApplication.instance.homeContent = AppUtils.createGson()
                            .fromJson(result, HomeTemplateContent::class.java)
                        // Receives the raw JSON so it can store the exact server text rather than
                        // re-serialised data.
                        processHomeContent(result)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(result: Void?) {
            // This is the only place that posts the launch when a connection exists, and it runs
            // even when the request failed, since doInBackground catches every exception and still
            // returns. With no connection, onCreate posts it instead. Nothing is posted once the
            // splash is finishing or destroyed.
            if (!isFinishing && !isDestroyed) handler.postDelayed(launchRunnable, 500)
        }
    }

    /**
     * Decides whether the freshly fetched home response should overwrite the cached one. First it
     * compares the total count with RESPONSE_HOME_CATEGORY_CONTENTS_COUNT, then each category's
     * item count with its own preset_cate_name_ key. When those match, it falls back to
     * field-by-field comparison. Every failure is swallowed and printed.
     */
    fun processHomeContent(responseString: String) {
        try {
            // Nothing happens when loadHomeContent returns null or its data list is empty; the
            // cached response then stays as it was.
            if (MyApplication.instance.loadHomeContent() != null) {
                val newList = MyApplication.instance.loadHomeContent()!!.data
                if (MyApplication.instance.loadHomeContent()!!.data != null && MyApplication.instance.loadHomeContent()!!.data
                        .size > 0
                ) {

                    // The pair of greater-than and less-than tests is true exactly when the counts
                    // differ. For example, a stored 12 against a new count of 14 enters this
                    // branch, while 14 against 14 goes to the else branch further down.
                    if (storeUserData.getInt("RESPONSE_HOME_CATEGORY_CONTENTS_COUNT") > MyApplication.instance.loadHomeContent()!!.count
                        || storeUserData.getInt("RESPONSE_HOME_CATEGORY_CONTENTS_COUNT") < MyApplication.instance.loadHomeContent()!!.count
                    ) {
                        storeUserData.putInt(
                            "RESPONSE_HOME_CATEGORY_CONTENTS_COUNT",
                            MyApplication.instance.loadHomeContent()!!.count
                        )
                        // The full response is cached under the shared key as soon as the total
                        // count changes, before any single category is looked at.
                        storeUserData.putString("RESPONSE_HOME_CATEGORY_CONTENTS", responseString)
                        val newSize = MyApplication.instance.loadHomeContent()!!.data
                            .size
                        // newSize is the category count, and newList holds the same data list read
                        // once above, so indices from 0 to newSize minus 1 are valid for it.
                        if (newSize > 0) {
                            var sIt = 0
                            while (true) {
                                // Post-increment makes i run 0, 1, 2 for newSize 3; the check at
                                // the bottom stops once sIt reaches newSize.
                                val i = sIt++
                                if (newList[i].data != null && newList[i].data
                                        .isNotEmpty()
                                ) {
                                    // Each category keeps its own count under preset_cate_name_
                                    // followed by its name. Two categories with the same name
                                    // therefore share one stored count.
                                    if (storeUserData.getInt(
                                            "preset_cate_name_" + newList[i].name + "_count"
                                        ) > newList[i].data.size
                                        || storeUserData.getInt(
                                            "preset_cate_name_" + newList[i].name + "_count"
                                        ) < newList[i].data.size
                                    ) {
                                        storeUserData.putInt(
                                            "preset_cate_name_" + newList[i].name + "_count",
                                            newList[i].data.size
                                        )
                                        // The whole response, not just this category, is stored
                                        // under the per-category key.
                                        storeUserData.putString("preset_cate_name_" + newList[i].name, responseString)
                                        storeUserData.putString("RESPONSE_HOME_CATEGORY_CONTENTS", responseString)
                                        // The shared homeCategories list is cleared and refilled
                                        // with every category each time a changed category is
                                        // found, so after the loop it holds the full new list.
                                        MyApplication.instance.homeCategories.clear()
                                        MyApplication.instance.homeCategories.addAll(newList)

                                        // Slider categories get three image variants preloaded per
                                        // item. Every other type gets one 128px preset image.
                                        if (newList[i].type == "slider") {
                                            val dataSize = newList[i].data.size
                                            if (dataSize > 0) {
                                                var dIt = 0
                                                do {
                                                    // f takes every index from 0 to dataSize minus 1.
                                                    // Each preload is guarded by the activity state,
                                                    // since Glide refuses to start a load for a
                                                    // destroyed activity and this code runs on a
                                                    // background thread while the splash may be closing.
                                                    val f = dIt++
                                                    if (!activity.isFinishing
                                                        && !activity.isDestroyed
                                                        && activity is SplashActivity
                                                    ) {
                                                        Glide.with(activity)
                                                            .load(ImagePaths.getPresetImage70pcPath(newList[i].data[f]))
                                                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                                            .priority(Priority.HIGH).preload()
                                                        Glide.with(activity)
                                                            .load(ImagePaths.getPresetImage128pxPath(newList[i].data[f]))
                                                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                                            .priority(Priority.HIGH).preload()
                                                        Glide.with(activity)
                                                            .load(ImagePaths.getOriginalImage70pcPath(newList[i].data[f]))
                                                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                                            .priority(Priority.HIGH).preload()
                                                    }
                                                } while (f + 1 < dataSize)
                                            }
                                        } else {
                                            // Same index walk as the slider branch, but with a
                                            // single image per item.
                                            val dataSize = newList[i].data.size
                                            if (dataSize > 0) {
                                                var dIt = 0
                                                do {
                                                    val g = dIt++
                                                    if (!activity.isFinishing
                                                        && !activity.isDestroyed
                                                        && activity is SplashActivity
                                                    ) {
                                                        // The URL is the item's preset_image folder_path
                                                        // plus 128px/ plus its name. An item without
                                                        // preset_image loads an empty string instead.
                                                        Glide.with(activity)
                                                            .load(
                                                                if (newList[i].data[g].preset_image != null) newList[i].data[g].preset_image!!.folder_path + "128px/" + newList[i].data[g].preset_image!!.name else ""
                                                            )
                                                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                                            .priority(Priority.HIGH).preload()
                                                    }
                                                } while (g + 1 < dataSize)
                                            }
                                        }
                                    } else {
                                        // The count for this category is unchanged, so the stored
                                        // response is parsed back to compare names and timestamps
                                        // item by item.
                                        val savedContent = AppUtils.createGson()
                                            .fromJson(
                                                storeUserData.getString("RESPONSE_HOME_CATEGORY_CONTENTS"),
                                                HomeTemplateContent::class.java
                                            )
                                        // The comparison runs only when the stored response parses
                                        // to a non-empty data list. The Boolean returned by
                                        // isHomeCategoriesChanged is not used in this branch.
                                        if (savedContent != null && savedContent.data != null && savedContent.data.size > 0) {
                                            isHomeCategoriesChanged(responseString, newList, savedContent.data)
                                        }
                                    }
                                }
                                // Ends the category walk after the last index; categories with no
                                // items are skipped by the check above but still count toward sIt.
                                if (sIt == newSize) break
                            }
                        }
                    } else {
                        // Reached when the total count matches the stored one. Each category is
                        // still checked, but the walk stops at the first category found to differ.
                        val newSize = MyApplication.instance.loadHomeContent()!!.data
                            .size
                        if (newSize > 0) {
                            // Set by either a count change or an inner-data change, and used only
                            // to stop the loop early.
                            var showMessage = false
                            var sIt = 0
                            while (true) {
                                val i = sIt++
                                if (newList[i].data != null && newList[i].data.isNotEmpty()) {
                                    // Same per-category count test as in the branch above, and
                                    // with the same storage writes, but no images are preloaded
                                    // here.
                                    if (storeUserData.getInt(
                                            "preset_cate_name_" + newList[i].name + "_count"
                                        ) > newList[i].data.size
                                        || storeUserData.getInt(
                                            "preset_cate_name_" + newList[i].name + "_count"
                                        ) < newList[i].data.size
                                    ) {
                                        storeUserData.putInt(
                                            "preset_cate_name_" + newList[i].name + "_count",
                                            newList[i].data.size
                                        )
                                        storeUserData.putString("preset_cate_name_" + newList[i].name, responseString)
                                        storeUserData.putString("RESPONSE_HOME_CATEGORY_CONTENTS", responseString)
                                        MyApplication.instance.homeCategories.clear()
                                        MyApplication.instance.homeCategories.addAll(newList)
                                        // Setting the flag here makes the break below end the walk
                                        // after the first changed category, so later categories
                                        // keep their old stored counts.
                                        showMessage = true
                                    } else {
                                        // Stored categories are matched to new ones by position i,
                                        // not by name, in the call below.
                                        val savedContent = AppUtils.createGson()
                                            .fromJson(
                                                storeUserData.getString("RESPONSE_HOME_CATEGORY_CONTENTS"),
                                                HomeTemplateContent::class.java
                                            )
                                        if (savedContent != null && savedContent.data != null && savedContent.data.size > 0
                                            && newList[i].data.size > 0
                                        ) {
                                            if (newList[i].data.isNotEmpty()) {
                                                // Compares the items of category i in the new
                                                // response with category i in the stored one, and
                                                // saves the response if any item differs.
                                                showMessage = isInnerDataChanged(
                                                    responseString,
                                                    newList[i].data,
                                                    savedContent.data[i].data
                                                )
                                            }
                                        }
                                    }
                                    // Checked only for categories that have items; the break skips
                                    // the remaining categories once a difference is recorded.
                                    if (showMessage) break
                                }
                                // Normal end of the walk when no category differed.
                                if (sIt == newSize) break
                            }
                        }
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Walks both category lists in step by index and returns true at the first difference, writing
     * responseString under RESPONSE_HOME_CATEGORY_CONTENTS before returning. A category differs
     * when its name changes or its updated_at is present and changed. Failing that, any item at
     * the same position that differs in name, updated_at or child_count counts as a difference.
     * Positions past the end of newList are never visited.
     */
    fun isHomeCategoriesChanged(
        responseString: String,
        newList: List<HomeTemplateContent.Data>,
        oldList: List<HomeTemplateContent.Data>
    ): Boolean {
        var showMessage = false
        val newListSize = newList.size
        if (newListSize > 0) {
            var sIt = 0
            do {
                // index runs from 0 upward. The loop condition ends it either after the last
                // category or as soon as the inner walk sets showMessage.
                val index = sIt++
                if (!newList[index].name.equals(oldList[index].name)) {
                    storeUserData.putString("RESPONSE_HOME_CATEGORY_CONTENTS", responseString)
                    return true
                }
                // A null updated_at in the new data is not treated as a change, even when the
                // stored value is set.
                if (newList[index].updated_at != null
                    && !newList[index].updated_at.equals(oldList[index].updated_at)
                ) {
                    storeUserData.putString("RESPONSE_HOME_CATEGORY_CONTENTS", responseString)
                    return true
                }
                val dataListList = newList[index].data
                val innerList = oldList[index].data
                // Item-level comparison happens only when both the new and the stored category
                // hold items. For example, new items with names A, B against stored A, C differ at
                // index 1, set the flag and stop.
                if (dataListList.size > 0 && innerList.size > 0) {
                    val listSize = newList[index].data.size
                    if (listSize > 0) {
                        var iIt = 0
                        do {
                            // The inner walk is bounded by the new category's item count.
                            val inner = iIt++
                            if (!dataListList[inner].name.equals(innerList[inner].name)
                                || !dataListList[inner].updated_at.equals(innerList[inner].updated_at)
                                || dataListList[inner].child_count != innerList[inner].child_count
                            ) {
                                showMessage = true
                                storeUserData.putString("RESPONSE_HOME_CATEGORY_CONTENTS", responseString)
                                break
                            }
                        } while (iIt < listSize)
                    }
                }
            } while (!showMessage && sIt < newListSize)
        }
        return showMessage
    }

    /**
     * Compares two item lists position by position on name, updated_at and child_count. On the
     * first mismatch it stores responseString and returns true; it returns false when either list
     * is empty or all compared positions match.
     */
    fun isInnerDataChanged(responseString: String, newList: List<InnerData>, oldList: List<InnerData>): Boolean {
        var showMessage = false
        if (newList.size > 0 && oldList.size > 0) {
            val size = newList.size
            if (size > 0) {
                var i = 0
                while (true) {
                    // i2 is the next index. With size 3 the loop checks indices 0, 1 and 2 and
                    // stops when i2 reaches 3, provided no mismatch was found first.
                    val i2 = i + 1
                    if (!newList[i].name.equals(oldList[i].name)
                        || !newList[i].updated_at.equals(oldList[i].updated_at)
                        || newList[i].child_count != oldList[i].child_count
                    ) {
                        showMessage = true
                        storeUserData.putString("RESPONSE_HOME_CATEGORY_CONTENTS", responseString)
                        break
                    } else if (i2 >= size) {
                        break
                    } else {
                        i = i2
                    }
                }
            }
        }
        return showMessage
    }

    /**
     * Fetches app-wide settings and copies selected values into storeUserData. The String it
     * returns and its empty post-execute step carry nothing back, so everything it produces goes
     * through storage and MyApplication.instance.
     */
    inner class FetchExtraTask :
        CoroutineAsyncTask<Void?, Void?, String?>() {
        override fun onPreExecute() {}
        override fun doInBackground(vararg params: Void?): String? {
            try {
                val retrofitHelper = RetrofitHelper(0, 1)
                val headers = retrofitHelper.buildHeaders()
                // The hyphen-joined modules header selects which setting groups the
                // modules-contents endpoint returns.
                headers["modules"] = "extra-shareapp-updates-rateapp"
                val call = retrofitHelper.gsonApi.postToPath("modules-contents", headers)
                val response = call.execute()
                // A body that is null or empty leaves every stored setting from earlier launches
                // unchanged.
                if (response.isSuccessful) {
                    val result = if (response.body() == null) null else
                        response.body()!!.string()
                    if (result != null && !result.isEmpty()) {
                        // The raw JSON is kept alongside the parsed SettingContent assigned to
                        // MyApplication.instance.settings.
                        storeUserData.putString(
                            "RESPONSE_EXTRA_CONTENTS",
                            result
                        )
                        MyApplication.instance.settings = AppUtils
                            .createGson()
                            .fromJson(
                                result,
                                SettingContent::class.java
                            )
                        if (MyApplication.instance.loadSettingContent() != null) {
                            if (MyApplication.instance.loadSettingContent()!!.data.extra != null) {
                                // Feedback mail, policy URL and purchase policy URL are written
                                // only when present, so a missing field keeps the value from an
                                // earlier launch.
                                MyApplication.instance.loadSettingContent()!!.data
                                    .extra!!.feedback_mail?.let {
                                        storeUserData.putString("FEEDBACK_EMAIL", it)
                                    }
                                MyApplication.instance.loadSettingContent()!!.data
                                    .extra!!.policy_url?.let {
                                        storeUserData.putString("PRIVACY_URL", it)
                                    }
                                MyApplication.instance.loadSettingContent()!!.data
                                    .extra!!.purchase_policy_url?.let {
                                        storeUserData.putString("PRO_PRIVACY_URL", it)
                                    }
                                // INSTA_ID is first cleared when the field is null or empty, then
                                // overwritten below when non-null. A null id stores an empty
                                // string, an empty id stores an empty string, and any other value
                                // is stored as is.
                                if (MyApplication.instance.loadSettingContent()!!.data
                                        .extra!!.insta_id.isNullOrEmpty()
                                ) storeUserData.putString(
                                    "INSTA_ID",
                                    ""
                                )
                                MyApplication.instance.loadSettingContent()!!.data
                                    .extra!!.insta_id?.let {
                                        storeUserData.putString("INSTA_ID", it)
                                    }
                                if (MyApplication.instance.loadSettingContent()!!.data
                                        .extra!!.ads != null
                                ) {
                                    val str = MyApplication
                                        .instance.loadSettingContent()!!.data.extra!!
                                        .ads!!
                                        .lowercase(Locale.getDefault())
                                    // The ads value is compared after lower-casing: admob maps
                                    // AD_STATUS to 1, both maps it to 2 and facebook maps it to 0.
                                    // Any other value leaves AD_STATUS untouched.
                                    when (str) {
                                        "admob" -> storeUserData.putInt(
                                            "AD_STATUS",
                                            1
                                        )
                                        "both" -> storeUserData.putInt(
                                            "AD_STATUS",
                                            2
                                        )
                                        "facebook" -> storeUserData.putInt(
                                            "AD_STATUS",
                                            0
                                        )
                                    }
                                }
                            }
                            // The share link is written to BITLY_URL and then read back into
                            // AppConstants.shareLink, so both hold the same value for the rest of
                            // the session.
                            if (MyApplication.instance.getShareAppData() != null) {
                                storeUserData.putString(
                                    "BITLY_URL",
                                    MyApplication
                                        .instance.getShareAppData()!!.link!!
                                )
                                AppConstants.shareLink =
                                    storeUserData.getString("BITLY_URL")!!
                            }
                            MyApplication.instance.isUpdateAvailable()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The return value is not read by onPostExecute, which does nothing.
            return ""
        }

        override fun onPostExecute(result: String?) {}
    }

    /**
     * Fetches the promotion list, caches it, records the first server time seen, and preloads each
     * promoted app icon.
     */
    inner class PromoTask : CoroutineAsyncTask<Void?, Void?, Void?>() {
        override fun onPreExecute() {}
        override fun doInBackground(vararg params: Void?): Void? {
            try {
                val retrofitHelper = RetrofitHelper(0, 1)
                val headers = retrofitHelper.buildHeaders()
                // The ads path is sent with only the default headers from buildHeaders and no
                // filters.
                val call = retrofitHelper.gsonApi.postToPath("ads", headers)
                val response = call.execute()
                if (response.isSuccessful) {
                    val result = if (response.body() == null) null else
                        response.body()!!.string()
                    if (result != null && !result.isEmpty()) {
                        AppUtils.logDebug(
                            logTag,
                            "House Ads API Response: $result"
                        )
                        MyApplication.instance.promo = AppUtils
                            .createGson().fromJson(
                                result,
                                PromoItem::class.java
                            )
                        storeUserData.putString(
                            "RESPONSE_PROMO",
                            result
                        )
                        // SERVER_TIME is written only while the stored value is 0L, so it keeps
                        // the first server_time received and later launches never replace it.
                        if (storeUserData.getLong("SERVER_TIME") == 0L) storeUserData.putLong(
                            "SERVER_TIME",
                            MyApplication
                                .instance.promo!!.server_time
                        )
                        // The preload runs only when promo was parsed and has at least one entry.
                        if (MyApplication.instance.promo != null &&
                            MyApplication.instance.promo!!.data.size > 0
                        ) {
                            val size = MyApplication.instance.promo!!.data.size
                            if (size > 0) {
                                var j = 0
                                do {
                                    // i walks every promo entry from 0 to size minus 1, with the
                                    // same activity-state guard used for the home images.
                                    val i = j++
                                    if (!activity.isFinishing &&
                                        !activity.isDestroyed && activity is SplashActivity
                                    ) {
                                        // Icon URL is the app_icon folder_path plus 128px/ plus
                                        // its name; an entry without app_icon loads an empty
                                        // string.
                                        Glide.with(activity)
                                            .load(
                                                if (MyApplication.instance.promo!!
                                                        .data[i].app_icon != null
                                                ) MyApplication.instance.promo!!
                                                    .data[i].app_icon!!
                                                    .folder_path + "128px/" + MyApplication
                                                    .instance.promo!!
                                                    .data[i].app_icon!!.name else ""
                                            )
                                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                            .priority(Priority.HIGH).preload()
                                    }
                                } while (j < size)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(result: Void?) {}
    }

    /**
     * Fetches active search tags and stores them both as the parsed SearchTagsContent and as raw
     * JSON under RESPONSE_SEARCH_TAG_CONTENTS.
     */
    inner class SearchTagsTask : CoroutineAsyncTask<Void?, Void?, Void?>() {
        override fun onPreExecute() {}
        override fun doInBackground(vararg params: Void?): Void? {
            try {
                val retrofitHelper = RetrofitHelper(0, 1)
                val headers = retrofitHelper.buildHeaders()
                // Up to 5000 tags in random order, filtered to status 1 and scheduled 0 like the
                // home categories.
                headers["limit"] = "5000"
                headers["order_by"] = "random"
                val whereFilters = JSONArray()
                whereFilters.put(retrofitHelper.createFilter("status", "=", "1"))
                whereFilters.put(retrofitHelper.createFilter("scheduled", "=", "0"))
                headers["where"] = whereFilters.toString()

                val call = retrofitHelper.gsonApi.postToPath("tags", headers)
                val response = call.execute()
                if (response.isSuccessful) {
                    val result = if (response.body() == null) null else
                        response.body()!!.string()
                    if (result != null && !result.isEmpty()) {
                        AppUtils.logDebug(logTag, "Search Tags API Response: $result")
                        // The parsed tags are assigned before the raw text is stored; if parsing
                        // throws, the stored copy from an earlier launch is kept.
                        MyApplication.instance.searchTags =
                            AppUtils.createGson().fromJson(result, SearchTagsContent::class.java)
                        storeUserData.putString("RESPONSE_SEARCH_TAG_CONTENTS", result)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(result: Void?) {}
    }

    /**
     * Tears down the pending navigation and the coroutine before the activity goes away.
     */
    override fun onDestroy() {
        // Stops the delayed launch from calling startActivity and finish on an activity that is
        // already destroyed.
        handler.removeCallbacks(launchRunnable)
        // Cancels the Job made in onCreate, ending the coroutine launched there if it has not
        // finished.
        job.cancel()
        super.onDestroy()
    }


}
