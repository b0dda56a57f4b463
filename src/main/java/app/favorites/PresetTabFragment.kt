/*
 * Shows a list of home rows built from a server response of categories and their contents, plus an
 * optional promo row, and keeps that list in step with network and purchase broadcasts.
 * loadHomeData starts PromoFetchTask and TemplateFetchTask when online, or replays the cached JSON
 * through loadCachedContent when offline. TemplateFetchTask stores the parsed response, asks
 * updateFromResponse whether it differs from what was cached, and only then calls applyTemplate.
 * applyTemplate copies the categories into templateItems and runs PopulateTask, which builds rows
 * off to the side and swaps them into homeItems on the UI thread. Cached responses and
 * per-category counts live in storeUserData, which the fetch, compare and cache-load steps read
 * and write.
 */
package app.favorites

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.main.LazyFragment
import app.preset.util.AppConstants
import app.preset.util.AppUtils
import app.preset.util.PreferenceStore
import com.vallavo.R
import com.vallavo.adapters.PresetTabAdapter
import com.vallavo.base.CoroutineAsyncTask
import com.vallavo.base.MyApplication
import com.vallavo.datamodel.HomeTemplateContent
import com.vallavo.datamodel.InnerData
import com.vallavo.model.PromoItem
import com.vallavo.pojo.HomeDataModel
import com.vallavo.retrofit.RetrofitHelper
import org.json.JSONArray

/**
 * Rows in homeItems are told apart by an int type, as built in PopulateTask: 1 featured, 2 most
 * viewed, 3 promo, 4 a regular category, and 5 a row added when INSTA_ID is stored.
 */
class PresetTabFragment : LazyFragment() {
    /**
     * Tag passed to AppUtils.logDebug by the comparison and fetch code; the destroy hooks log
     * under their own literal tags.
     */
    var logTag = "PresetTabFragment"
    var adapter: PresetTabAdapter? = null
    /**
     * Rows the adapter shows. PopulateTask.onPostExecute replaces them wholesale, and the
     * REFRESH_FRAGMENT branch of the receiver edits them in place. The companion getter hands out
     * this same list object.
     */
    var homeItems: ArrayList<HomeDataModel> = ArrayList()
    /**
     * PopulateTask fills this with ten fixed ints; callers read it through getResourceIds.
     */
    var resourceIds: ArrayList<Int> = ArrayList()
    /**
     * Holds the latest non-empty category list given to applyTemplate; PopulateTask turns each
     * entry into at most one row.
     */
    var templateItems: ArrayList<HomeTemplateContent.Data> = ArrayList()
    /**
     * Starts true, so the first network-available broadcast triggers a load. It is set again
     * whenever the network is lost, so exactly one reload follows each loss.
     */
    var pendingReload = true
    /**
     * Set right after registerReceiver, so onDestroy unregisters only a receiver that was
     * registered, and only once.
     */
    var receiverRegistered = false

    /**
     * Handles the broadcasts registered in onViewInflated: network loss and return, a pack
     * purchase, and a refresh that adds or removes the promo row depending on premium status.
     */
    val updateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent !== null) {
                // Losing the network only arms pendingReload; nothing is reloaded until a
                // network-available broadcast follows.
                if (intent.action == AppConstants.networkUnavailableEvent) {
                    pendingReload = true
                } else if (intent.action == AppConstants.networkAvailableEvent) {
                    if (pendingReload) {
                        // Cleared before loading, so further network-available broadcasts do
                        // nothing until the network is lost again.
                        pendingReload = false
                        // An exception while starting the tasks is printed rather than escaping
                        // onReceive.
                        try {
                            loadHomeData()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } else if (intent.action == "IS_PACK_PURCHASED") {
                    // A purchased pack changes nothing in the list itself, so the rows are only
                    // redrawn.
                    if (adapter !== null) {
                        adapter!!.notifyDataSetChanged()
                    }
                } else if (intent.action == "REFRESH_FRAGMENT") {
                    // For premium users every type 3 row is dropped. Otherwise a promo row is
                    // appended, but only if the list does not already end in one.
                    if (MyApplication.getInstance().isPremiumPurchased()) {
                        if (homeItems.size > 0) {
                            val dataLen = homeItems.size
                            if (dataLen > 0) {
                                var k = 0
                                while (k < dataLen) {
                                    if (homeItems[k].getType() == 3) {
                                        homeItems.removeAt(k)
                                        // Each removal is reported to the adapter as a removal
                                        // plus a range change over the rows that follow it.
                                        adapter!!.notifyItemRemoved(k)
                                        adapter!!.notifyItemRangeChanged(k, homeItems.size)
                                    }
                                    k++
                                }
                            }
                        }
                    } else {
                        if (homeItems.size > 0) {
                            val lastItem: HomeDataModel? =
                            homeItems[homeItems.size - 1]
                            // Only the last row is checked, because PopulateTask places the promo
                            // row after all category rows.
                            if (lastItem!!.getType() != 3) {
                                val isPromoPurchased: Boolean = MyApplication.getInstance()
                                .isPremiumPurchased()
                                if (!isPromoPurchased) {
                                    // The promo row needs a non-null, non-empty promo list; with
                                    // none available the list is left as it is.
                                    if (MyApplication.getInstance().getAvailablePromos() != null) {
                                        if (MyApplication.getInstance()
                                            .getAvailablePromos()!!.size > 0
                                        ) {
                                            // Built the same way as the promo row in PopulateTask:
                                            // the promo list is replaced by the app's available
                                            // promos, with the special-promo title and type 3.
                                            val m = HomeDataModel()
                                            m.getPromoList().clear()
                                            m.setCategory_name(getString(R.string.string_special_promo))
                                            m.getPromoList().addAll(
                                            MyApplication.getInstance().getAvailablePromos()!!
                                            )
                                            m.setType(3)
                                            homeItems.add(m)
                                            adapter!!.notifyItemInserted(homeItems.size - 1)
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // A full refresh follows the targeted notifications in both the premium and
                    // non-premium branches.
                    if (adapter !== null) {
                        adapter!!.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * Layout id supplied to LazyFragment for this tab.
     */
    override val layoutId: Int
        get() = R.layout.fragment_preset_tab_fragment

    /**
     * Creates the preference store, sets the content-loaded flag, and registers the receiver for
     * six actions before queuing PresetTabSetupTask on the UI thread.
     */
    override fun onViewInflated(view: View, savedInstanceState: Bundle?) {
        // storeUserData must be set here first, because the fetch tasks, PopulateTask and
        // loadCachedContent all read it.
        storeUserData = PreferenceStore(activity)
        storeUserData.putBoolean(AppConstants.contentLoadedEvent, true)
        setHasOptionsMenu(true)
        val intentFilter = IntentFilter()
        intentFilter.addAction(AppConstants.networkAvailableEvent)
        intentFilter.addAction(AppConstants.networkUnavailableEvent)
        intentFilter.addAction("IS_PACK_PURCHASED")
        intentFilter.addAction(AppConstants.premiumPurchasedAction)
        intentFilter.addAction("REFRESH_FRAGMENT")
        intentFilter.addAction("TAB_CHANGE")
        // The receiver is registered on the activity, not the view, so it stays live across view
        // recreation until onDestroy unregisters it.
        activity!!.registerReceiver(updateReceiver, intentFilter)
        receiverRegistered = true
        activity!!.runOnUiThread(PresetTabSetupTask(view, this@PresetTabFragment))
    }

    /**
     * Both fetches start at once and nothing orders them. The promo row therefore appears only if
     * getAvailablePromos returns a non-empty list at the moment PopulateTask runs. Offline, the
     * last stored response is replayed instead.
     */
    fun loadHomeData() {
        if (AppUtils.isNetworkConnected(activity)) {
            PromoFetchTask().execute()
            TemplateFetchTask().execute()
        } else {
            loadCachedContent()
        }
    }

    /**
     * Fetches the promo data from the "ads" endpoint. It keeps the parsed PromoItem on the
     * application object and caches the raw JSON under RESPONSE_PROMO. The pre-execute and
     * post-execute hooks do nothing.
     */
    inner class PromoFetchTask : CoroutineAsyncTask<Void?, Void?, Void?>() {
        override fun onPreExecute() {}
        override fun doInBackground(vararg params: Void?): Void? {
            try {
                val retrofitHelper = RetrofitHelper()
                val headerParams = retrofitHelper.buildHeaders()
                val responseCall = retrofitHelper.gsonApi.getAllRequests("ads", headerParams)
                        .execute()
                // A failed call, an empty body or a parse error leaves the previous promo and its
                // cache untouched; exceptions are printed.
                if (responseCall.isSuccessful()) {
                    val responseBody = responseCall.body()
                    val responseStr = responseBody?.string()
                    if (responseStr != null && responseStr.isNotEmpty()) {
                        MyApplication.getInstance().promo = AppUtils.createGson()
                            .fromJson(responseStr, PromoItem::class.java)
                        storeUserData.putString("RESPONSE_PROMO", responseStr)
                        // SERVER_TIME is written only while it reads 0L, so the first server time
                        // received is kept and later responses never overwrite it.
                        if (storeUserData.getLong("SERVER_TIME") == 0L) {
                            storeUserData.putLong(
                                "SERVER_TIME",
                                MyApplication.getInstance().promo!!.server_time
                            )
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
     * Null or empty data is ignored, so a bad response never clears what is shown. Otherwise this
     * fragment's templateItems and the app-wide homeCategories are both replaced with the new list
     * before PopulateTask rebuilds the rows.
     */
    fun applyTemplate(responseObj: HomeTemplateContent) {
        if (responseObj.data != null) {
            if (responseObj.data.size > 0) {
                templateItems.clear()
                templateItems.addAll(responseObj.data)
                MyApplication.getInstance().homeCategories.clear()
                MyApplication.getInstance().homeCategories.addAll(responseObj.data)
                PopulateTask().execute()
            }
        }
    }

    /**
     * Decides whether the newly parsed response from loadHomeContent differs from the cached one,
     * and writes the new JSON and counts into storeUserData along the way. It returns true only
     * through its two early returns. A missing or empty response, no detected change, or an
     * exception all give false. Each pair of <= and >= tests here amounts to an equality check.
     */
    fun updateFromResponse(responseValue: String): Boolean {
        var updateData = false
        try {
            if (MyApplication.getInstance().loadHomeContent() != null) {
                if (MyApplication.getInstance().loadHomeContent()!!.data != null) {
                    if (MyApplication.getInstance().loadHomeContent()!!.data.size > 0) {
                        // Holds when the stored category count equals the new count, for example
                        // stored 7 and new 7; any other pair takes the else branch.
                        if (storeUserData.getInt("RESPONSE_HOME_CATEGORY_CONTENTS_COUNT") <= MyApplication.getInstance()
                                .loadHomeContent()!!.count && storeUserData.getInt("RESPONSE_HOME_CATEGORY_CONTENTS_COUNT") >= MyApplication.getInstance()
                                .loadHomeContent()!!.count
                        ) {
                            // Same category count: compare the content of each category
                            val data = MyApplication.getInstance().loadHomeContent()!!.data

                            val dataLen = MyApplication.getInstance().loadHomeContent()!!.data.size
                            if (dataLen > 0) {

                                var k = 0
                                while (k < dataLen) {
                                    if (data[k].data != null) {
                                        if (data[k].data.size > 0) {
                                            // The per-category count key is built from the
                                            // category name. Equal counts mean the category is
                                            // compared item by item against the cached response.
                                            // Unequal counts mean it is treated as changed at
                                            // once.
                                            if (storeUserData.getInt("preset_cate_name_" + data[k].name + "_count") <= data[k].data.size && storeUserData.getInt(
                                                    "preset_cate_name_" + data[k].name + "_count"
                                                ) >= data[k].data.size
                                            ) {
                                                val string = storeUserData.getString("RESPONSE_HOME_CATEGORY_CONTENTS")

                                                // The cached JSON is parsed again on each iteration.
                                                // Category k of the new response is matched with
                                                // category k of the cached one by position, not by
                                                // name.
                                                val responseObj = AppUtils.createGson()
                                                    .fromJson(string, HomeTemplateContent::class.java)
                                                if (responseObj !== null) {
                                                    if (responseObj.data !== null && responseObj.data.size > 0) {
                                                        if (data[k].data != null) {
                                                            updateData = compareInnerData(
                                                                responseValue, data[k].data, responseObj.data[k].data
                                                            )
                                                        }
                                                    }
                                                }
                                            } else {
                                                // On a count change, three values are stored: the
                                                // new count, the whole new response under the
                                                // per-category key, and the new response as the
                                                // cached copy. homeCategories is then refilled from
                                                // the new data.
                                                storeUserData.putInt(
                                                    "preset_cate_name_" + data[k].name + "_count",
                                                    data[k].data.size
                                                )
                                                storeUserData.putString(
                                                    "preset_cate_name_" + data[k].name,
                                                    responseValue
                                                )
                                                storeUserData.putString(
                                                    "RESPONSE_HOME_CATEGORY_CONTENTS",
                                                    responseValue
                                                )
                                                MyApplication.getInstance().homeCategories.clear()
                                                MyApplication.getInstance().homeCategories.addAll(
                                                    data
                                                )
                                                updateData = true
                                            }
                                            // The first changed category stops the loop, so later
                                            // categories' per-category counts are not updated on
                                            // this pass.
                                            if (updateData) {
                                                break
                                            }
                                        }
                                    }
                                    k++
                                }
                            }
                            if (updateData) {
                                AppUtils.logDebug(logTag, "else updateData 2222 : " + updateData + " ")
                                return updateData
                            }
                        } else {
                            // Category count changed: keep the previous response, store the new one and compare the categories
                            val previousResponse: String? = storeUserData.getString("RESPONSE_HOME_CATEGORY_CONTENTS")
                            // The new count and response are stored before the loop. The next call
                            // therefore takes the first branch unless the count changes again, and
                            // the old JSON survives only in previousResponse.
                            storeUserData.putInt("RESPONSE_HOME_CATEGORY_CONTENTS_COUNT", MyApplication.getInstance().loadHomeContent()!!.count)
                            storeUserData.putString("RESPONSE_HOME_CATEGORY_CONTENTS", responseValue)
                            val data = MyApplication.getInstance().loadHomeContent()!!.data
                            // Starts true, so if no category has a matching per-category count,
                            // the changed overall count alone counts as an update.
                            updateData = true
                            val dataLen = MyApplication.getInstance().loadHomeContent()!!.data.size
                            if (dataLen > 0) {
                                var k = 0
                                while (k < dataLen) {
                                    if (data[k].data != null) {
                                        if (data[k].data.size > 0) {
                                            if (storeUserData.getInt("preset_cate_name_" + data[k].name + "_count") <= data[k].data.size && storeUserData.getInt(
                                                    "preset_cate_name_" + data[k].name + "_count"
                                                ) >= data[k].data.size
                                            ) {
                                                val string: String? = previousResponse


                                                val responseObj = AppUtils.createGson()
                                                    .fromJson(string, HomeTemplateContent::class.java)
                                                if (responseObj != null && responseObj.data != null && responseObj.data.size > 0) {
                                                    // A different number of categories counts as a
                                                    // change without calling compareCategories, which
                                                    // also keeps that call from indexing past the end of
                                                    // the cached list.
                                                    val categoriesChanged = responseObj.data.size != data.size || compareCategories(
                                                        responseValue, data, responseObj.data
                                                    )
                                                    AppUtils.logDebug(
                                                        logTag,
                                                        "sortWiseResponseUpdate updateData 000 : " + updateData + " "
                                                    )
                                                    // updateData is overwritten for each matching
                                                    // category and the loop does not break, so the last
                                                    // category compared decides the value.
                                                    updateData = categoriesChanged
                                                }
                                            } else {
                                                // Performs the same writes as the equal-count branch
                                                // above and sets updateData to true.
                                                storeUserData.putInt(
                                                    "preset_cate_name_" + data[k].name + "_count", data[k].data.size
                                                )
                                                storeUserData.putString(
                                                    "preset_cate_name_" + data[k].name, responseValue
                                                )
                                                storeUserData.putString(
                                                    "RESPONSE_HOME_CATEGORY_CONTENTS", responseValue
                                                )
                                                MyApplication.getInstance().homeCategories.clear()
                                                MyApplication.getInstance().homeCategories.addAll(data)
                                                AppUtils.logDebug(
                                                    logTag,
                                                    "sortWiseResponseUpdate updateData 74653784 : true "
                                                )
                                                updateData = true
                                            }
                                        }
                                    }
                                    k++
                                }
                            }
                            if (updateData) {
                                AppUtils.logDebug(logTag, "if updateData 1111 : " + updateData + " ")
                                return updateData
                            }
                        }
                    }
                }
            }
            AppUtils.logDebug(logTag, "feaure updateData end: " + updateData + " ")
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            AppUtils.logDebug(logTag, "feaure Exception : " + e.message + " ")
            // refreshLayout is static, so this stops whichever spinner the companion currently
            // holds. post queues the change on the view's message queue instead of setting it from
            // the calling thread.
            refreshLayout?.post { refreshLayout?.isRefreshing = false }
        }
        // Reached when no change was found or after an exception.
        return false
    }

    /**
     * Walks the two category lists by index and returns true at the first difference, storing
     * responseValue as the cached response when it finds one. A category differs when its name
     * differs, or when the new updated_at is non-null and differs. Otherwise, if both inner lists
     * are non-empty, items are compared pairwise by name, updated_at and child_count, all
     * case-sensitive. Example: equal names and dates, but item 2 of category 0 has child_count 4
     * against 3 cached, so the result is true.
     */
    fun compareCategories(responseValue: String, data: List<HomeTemplateContent.Data>, objData: List<HomeTemplateContent.Data>): Boolean {
        var updateContentResponse = false
        val dataLen = data.size
        if (dataLen > 0) {
            for (k in 0 until dataLen) {
                if (data[k].name != objData[k].name) {
                    updateContentResponse = true
                    storeUserData.putString("RESPONSE_HOME_CATEGORY_CONTENTS", responseValue)
                    break
                }
                // A null updated_at on the new category skips the date test; the else branch below
                // runs only the item comparison.
                if (data[k].updated_at != null) {
                    if (data[k].updated_at != objData[k].updated_at) {
                        updateContentResponse = true
                        storeUserData.putString(
                            "RESPONSE_HOME_CATEGORY_CONTENTS",
                            responseValue
                        )
                        break
                    }
                    val innerData = data[k].data
                    val objInnerData = objData[k].data
                    if (innerData.size > 0 && objInnerData.size > 0) {
                        val dataLenk = data[k].data.size
                        if (dataLenk > 0) {
                            var j = 0
                            while (j < dataLenk) {
                                if (!innerData[j].name.equals(objInnerData[j].name, ignoreCase = false) || !innerData[j].updated_at.equals(objInnerData[j].updated_at, ignoreCase = false) || innerData[j].child_count != objInnerData[j].child_count) {
                                    updateContentResponse = true
                                    storeUserData.putString(
                                        "RESPONSE_HOME_CATEGORY_CONTENTS",
                                        responseValue
                                    )
                                    break
                                }
                                j++
                            }
                        }
                    }
                } else {
                    val innerData = data[k].data
                    val objInnerData = objData[k].data
                    if (innerData.size > 0 && objInnerData.size > 0) {
                        val dataLenk = data[k].data.size
                        if (dataLenk > 0) {
                            var j = 0
                            while (j < dataLenk) {
                                if (!innerData[j].name.equals(objInnerData[j].name, ignoreCase = false) || !innerData[j].updated_at.equals(
                                        objInnerData[j].updated_at,
                                        ignoreCase = false
                                    ) || innerData[j].child_count != objInnerData[j].child_count
                                ) {
                                    updateContentResponse = true
                                    storeUserData.putString(
                                        "RESPONSE_HOME_CATEGORY_CONTENTS",
                                        responseValue
                                    )
                                    break
                                }
                                j++
                            }
                        }
                    }
                }
                // Carries a break from the inner item loop out to the category loop.
                if (updateContentResponse) {
                    break
                }
            }
        }
        return updateContentResponse
    }

    /**
     * Compares two item lists of one category pairwise by name, updated_at and child_count, and
     * stores responseValue as the cached response at the first mismatch. If either list is empty,
     * the result is false without any comparison. Example: names and child counts match but item 0
     * has a different date, so the result is true after one comparison.
     */
    fun compareInnerData(responseValue: String, data: List<InnerData>, objData: List<InnerData>): Boolean {
        var updateContentResponse = false

        if (data.size > 0 && objData.size > 0) {
            val dataLen = data.size
            if (dataLen > 0) {
                var k = 0
                while (k < dataLen) {
                    if (!data[k].name.equals(objData[k].name, ignoreCase = false) || !data[k].updated_at.equals(objData[k].updated_at, ignoreCase = false) || data[k].child_count != objData[k].child_count) {
                        updateContentResponse = true
                        storeUserData.putString("RESPONSE_HOME_CATEGORY_CONTENTS", responseValue)
                        break
                    }
                    k++
                }
            }
        }
        return updateContentResponse
    }

    /**
     * Fetches the home categories with their contents, stores the parsed result on the application
     * object and returns updateFromResponse's verdict. onPostExecute rebuilds the list only when
     * that verdict is true.
     */
    inner class TemplateFetchTask : CoroutineAsyncTask<Void?, Any?, Any?>() {
        override fun onPreExecute() {
            // The spinner is shown only on a first load; when rows are already on screen, the
            // fetch runs without it.
            if (homeItems.isEmpty()) {
                if (refreshLayout !== null) {
                    refreshLayout!!.isRefreshing = true
                }
            }
        }

        override fun doInBackground(vararg params: Void?): Any? {
            try {
                val retrofitHelper = RetrofitHelper()
                val requestParameters = retrofitHelper.buildHeaders()

                // Two separate arrays carry the same filters, status 1 and scheduled 0. Each is
                // serialized to a JSON string for the top-level and child filter parameters.
                val filterArray = JSONArray()
                val filterArrayChild = JSONArray()
                filterArray.put(retrofitHelper.createFilter("status", "=", "1"))
                filterArrayChild.put(retrofitHelper.createFilter("status", "=", "1"))
                filterArray.put(retrofitHelper.createFilter("scheduled", "=", "0"))
                filterArrayChild.put(retrofitHelper.createFilter("scheduled", "=", "0"))
                // The request pins page 1 with a limit of 100, child and template limits of 10,
                // and ordering by sort descending.
                requestParameters["with"] = "categories-subcategories"
                requestParameters["order_by"] = "sort"
                requestParameters["order_by_type"] = "desc"
                requestParameters["child_order_by"] = "sort"
                requestParameters["limit"] = "100"
                requestParameters["page"] = "1"
                requestParameters["child_limit"] = "10"
                requestParameters["template_limit"] = "10"
                requestParameters["where"] = filterArray.toString()
                requestParameters["child_where"] = filterArrayChild.toString()
                val responseCall = retrofitHelper.gsonApi.getAllRequests(
                    "home-categories-contents",
                    requestParameters
                ).execute()
                if (responseCall.isSuccessful) {
                    val responseBody = responseCall.body()
                    val responseStr = responseBody?.string()
                    if (responseStr != null) {
                        if (responseStr.isNotEmpty()) {
                            // homeContent is replaced even when updateFromResponse later finds no
                            // change.
                            MyApplication.getInstance().homeContent = AppUtils.createGson().fromJson(responseStr, HomeTemplateContent::class.java)
                            val update = updateFromResponse(responseStr)
                            AppUtils.logDebug(logTag, "feaure updated : $update ")
                            return update
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Failures and empty bodies return false, which only stops the spinner.
            return false
        }

        override fun onPostExecute(result: Any?) {
            // The cast relies on doInBackground returning a Boolean on every path.
            val load = result as Boolean?
            AppUtils.logDebug(logTag, "onPostExecute call $load ")
            // true means the cached response was updated, so the application's current home
            // content is applied. false leaves the rows as they are and stops the spinner.
            if (load!!) {
                val responseObj = MyApplication.getInstance().loadHomeContent()
                applyTemplate(responseObj!!)
            } else {
                if (refreshLayout !== null) {
                    refreshLayout!!.isRefreshing = false
                }
            }
        }
    }

    /**
     * Only logs; the receiver is kept across view recreation and released in onDestroy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        AppUtils.logDebug(
            "onDestroyView",
            "==>onDestroy() " + receiverRegistered + !activity!!.isFinishing
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        AppUtils.logDebug("frag", "==>onDestroy() " + receiverRegistered + " " + !activity!!.isFinishing)
        // The receiver is unregistered whenever it was registered.
        if (receiverRegistered) {
            AppUtils.logDebug("frag", "==>onDestroy() " + 8945734 + !activity!!.isFinishing)
            // Clearing the flag afterwards keeps a second onDestroy from unregistering again.
            activity!!.unregisterReceiver(updateReceiver)
            receiverRegistered = false
        }
    }

    /**
     * Offline path: parses the last cached response and runs it through applyTemplate without any
     * change detection. A null cache throws at string!! and an unparsable one throws inside Gson;
     * both are caught and printed, and the list is left unchanged. An empty string does nothing.
     */
    fun loadCachedContent() {
        try {

            val string: String? = storeUserData.getString("RESPONSE_HOME_CATEGORY_CONTENTS")
            if (string!!.length > 0) {
                val responseObj = AppUtils.createGson()
                    .fromJson(string, HomeTemplateContent::class.java)
                applyTemplate(responseObj)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the full row list in the background from templateItems and the promo state, then
     * publishes it in one step on the UI thread.
     */
    inner class PopulateTask : CoroutineAsyncTask<Void?, Void?, Boolean?>() {
        /**
         * Each task instance creates its own list, so two overlapping runs never share a list that
         * is still being built.
         */
        private val builtItems: ArrayList<HomeDataModel> = ArrayList()

        override fun onPreExecute() {
            // resourceIds is cleared on the UI thread before the background fill, and rows are
            // built into a separate list, so a rebuild never appends to old rows.
            resourceIds.clear()
        }

        override fun doInBackground(vararg params: Void?): Boolean? {
            // Rows are built into builtItems and swapped into homeItems on the UI thread.
            val homeItems = builtItems
            try {
                // Ten fixed ints are appended in this order after onPreExecute cleared the list;
                // this task itself never reads them.
                resourceIds.add(2131099896)
                resourceIds.add(2131099898)
                resourceIds.add(2131099899)
                resourceIds.add(2131099900)
                resourceIds.add(2131099901)
                resourceIds.add(2131099902)
                resourceIds.add(2131099903)
                resourceIds.add(2131099904)
                resourceIds.add(2131099905)
                resourceIds.add(2131099897)
                val instaID = storeUserData.getString("INSTA_ID")
                // A non-empty INSTA_ID puts a type 5 row first, ahead of all category rows.
                if (instaID != null && instaID.isNotEmpty()){
                    val model = HomeDataModel()
                    model.setType(5)
                    homeItems.add(model)
                }

                if (templateItems.size > 0) {
                    val len = templateItems.size
                    for (p in 0 until len) {


                        // Each template item becomes at most one row. Its type string is matched
                        // against the featured and popular template types, and anything else
                        // becomes a type 4 category row. Items with null or empty data add
                        // nothing.
                        if (templateItems[p].type == getString(R.string.templateType_features)) {
                            if (templateItems[p].data != null) {
                                if (templateItems[p].data.size > 0) {
                                    val featuredModel = HomeDataModel()
                                    featuredModel.setCategory_name(getString(R.string.string_featured))
                                    featuredModel.setType(1)

                                    // Lists of one item are copied whole. Longer lists are copied
                                    // up to and including index 11, because the break test runs
                                    // after the add. For example, 20 items give 12 and 5 items
                                    // give all 5.
                                    if (templateItems[p].data.size <= 1) {
                                        featuredModel.featuredList.addAll(templateItems[p].data)
                                    } else {
                                        val dataLen = templateItems[p].data.size
                                        if (dataLen > 0) {
                                            var s = 0
                                            while (s < dataLen) {
                                                featuredModel.featuredList.add(templateItems[p].data[s])
                                                if (s > 10) {
                                                    break
                                                }
                                                s++
                                            }
                                        }
                                    }
                                    homeItems.add(featuredModel)
                                }
                            }
                        } else if (templateItems[p].type == getString(R.string.templateType_popular)
                        ) {
                            if (templateItems[p].data != null) {
                                if (templateItems[p].data.size > 0) {
                                    val popularModel = HomeDataModel()
                                    popularModel.setCategory_name(getString(R.string.string_most_viewed))
                                    popularModel.setType(2)

                                    // Uses the same cap as the featured row: at most 12 items.
                                    if (templateItems[p].data.size <= 1) {
                                        popularModel.popularList.addAll(templateItems[p].data)
                                    } else {
                                        val dataLen = templateItems[p].data.size
                                        if (dataLen > 0) {
                                            var s = 0
                                            while (s < dataLen) {
                                                popularModel.popularList.add(templateItems[p].data[s])
                                                if (s > 10) {
                                                    break
                                                }
                                                s++
                                            }
                                        }
                                    }
                                    homeItems.add(popularModel)
                                }
                            }
                        } else {
                            if (templateItems[p].data != null) {
                                if (templateItems[p].data.size > 0) {
                                    val model = HomeDataModel()
                                    // Only category rows carry the category id and the name from
                                    // the response; featured and popular rows use fixed titles
                                    // from resources.
                                    model.setCategory_id(templateItems[p].id)
                                    model.setCategory_name(templateItems[p].name)
                                    model.setType(4)
                                    if (templateItems[p].data.size <= 1) {
                                        model.subcategoryList.addAll(templateItems[p].data)
                                    } else {
                                        val dataLen = templateItems[p].data.size
                                        if (dataLen > 0) {
                                            var s = 0
                                            while (s < dataLen) {
                                                model.subcategoryList.add(templateItems[p].data[s])
                                                if (s > 10) {
                                                    break
                                                }
                                                s++
                                            }
                                        }
                                    }
                                    homeItems.add(model)
                                }
                            }
                        }
                    }
                }
                // When added, the promo row is always last, which the REFRESH_FRAGMENT branch of
                // the receiver relies on when it checks the final row.
                if((MyApplication.getInstance().isPremiumPurchased()) == false)
                {
                    if(MyApplication.getInstance().getAvailablePromos() != null){
                        if(MyApplication.getInstance().getAvailablePromos()!!.size > 0){
                            val model = HomeDataModel()
                            model.getPromoList().clear()
                            model.setCategory_name(getString(R.string.string_special_promo))
                            model.getPromoList().addAll(MyApplication.getInstance().getAvailablePromos()!!)
                            model.setType(3)
                            homeItems.add(model)
                        }
                    }
                }

            } catch (e: NullPointerException) {
                // An exception stops the build, but the rows added so far are still published by
                // onPostExecute.
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // True when at least one row was built; onPostExecute publishes the rows whatever this
            // value is.
            return (homeItems.size > 0) && (homeItems.isNotEmpty())

        }

        override fun onPostExecute(result: Boolean?) {
            // The rebuilt rows replace the shown rows on the UI thread and the adapter is told.
            // The spinner is stopped in every case.
            homeItems.clear()
            homeItems.addAll(builtItems)
            if (adapter !== null) {
                adapter!!.notifyDataSetChanged()
            }
            if (refreshLayout !== null) {
                refreshLayout!!.isRefreshing = false
            }
        }

    }

    /**
     * refreshLayout is shared by every instance, so a fetch in any instance toggles the spinner of
     * whichever layout it currently holds.
     */
    companion object {
        @JvmField
        var refreshLayout: SwipeRefreshLayout? = null

        @JvmStatic
        fun getTemplateItems(fragment: PresetTabFragment): ArrayList<HomeTemplateContent.Data> {
            return fragment.templateItems
        }

        @JvmStatic
        fun getResourceIds(fragment: PresetTabFragment): ArrayList<Int> {
            return fragment.resourceIds
        }

        @JvmStatic
        fun getHomeItems(fragment: PresetTabFragment): ArrayList<HomeDataModel> {
            // Returns the live list. PopulateTask.onPostExecute clears and refills this same
            // object, so a held reference sees the new rows.
            return fragment.homeItems
        }

        @JvmStatic
        fun setRefreshing(statusResponse: Boolean) {
            if (refreshLayout !== null) {
                refreshLayout!!.isRefreshing = statusResponse
            }
        }
    }
}
