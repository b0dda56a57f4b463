/*
 * Builds a home screen list of font and category sections from a server response, and falls back
 * to a copy cached in the preference store when there is no network. loadHomeData starts a promo
 * fetch and a category fetch. The category fetch parses its response into the application-wide
 * homeContent, and handleCachedResponse then checks stored counts and the stored response to
 * decide whether the list must be rebuilt. When it must, applyTemplateContent copies the
 * categories into templateData and starts HomeLoadTask, which turns them into typed HomeDataModel
 * rows and swaps them into homeItems on the main thread. A receiver registered in onStubInflated
 * reloads when the network returns, and it adds or removes the promo row when premium status
 * changes.
 */
package app.ui2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.preset.util.PreferenceStore
import app.util.AppConstants
import app.util.AppHelper
import com.vallavo.R
import com.vallavo.adapters.PresetTabAdapter
import com.vallavo.base.CoroutineAsyncTask
import com.vallavo.base.MyApplication
import com.vallavo.base.StubLoadingFragment
import com.vallavo.datamodel.HomeTemplateContent
import com.vallavo.datamodel.InnerData
import com.vallavo.model.PromoItem
import com.vallavo.pojo.HomeDataModel
import com.vallavo.retrofit.RetrofitHelper
import org.json.JSONArray

/**
 * Its state sits in public fields so that HomeReceiver and the inner tasks can read and change it.
 * The refresh spinner is reached through the companion refreshLayout.
 */
class HomeFragment : StubLoadingFragment() {

    /**
     * Nullable. Most callers use safe calls, so when no adapter is set the redraw is skipped.
     */
    var adapter: PresetTabAdapter? = null
    /**
     * Rows on screen. HomeLoadTask.onPostExecute replaces all of them, and HomeReceiver edits the
     * promo row in place. CategoriesFetchTask shows the spinner only while this list is empty.
     */
    val homeItems: ArrayList<HomeDataModel> = ArrayList()
    /**
     * The ten colour resource ids that HomeLoadTask copies in, in the order it adds them.
     */
    val sectionTitleIds: ArrayList<Int> = ArrayList()
    /**
     * Categories last applied. HomeLoadTask reads them from its background work, and
     * applyTemplateContent refills them just before it starts that task.
     */
    val templateData: ArrayList<HomeTemplateContent.Data> = ArrayList()
    /**
     * Starts true, so the first network-available broadcast triggers a load. A network-unavailable
     * broadcast sets it back to true, so the next return of the network loads again.
     */
    var needsReload = true
    /**
     * Lets onDestroy unregister the receiver at most once for each registration.
     */
    var receiverRegistered = false

    /**
     * One receiver for each fragment. It holds a reference to its fragment and is registered and
     * unregistered against the activity.
     */
    private val homeReceiver = HomeReceiver(this)

    override fun getStubLayoutId(): Int = R.layout.home_fragment

    /**
     * Runs each time the stub view inflates. It prepares the store, registers the receiver for six
     * actions, and only then hands the view to the list setup.
     */
    override fun onStubInflated(view: View) {
        storeUserData = PreferenceStore(requireActivity())

        // Writes the flag as true on every inflation. Nothing in this class reads it back.
        userStore!!.putBoolean(
            AppConstants.CONTENT_LOADED_ACTION, true
        )

        // Keeps this fragment instance when the activity is re-created, so the lists and flags
        // above survive a configuration change.
        setRetainInstance(true)
        var intentFilter: IntentFilter? = IntentFilter()
        intentFilter!!.addAction(AppConstants.NETWORK_AVAILABLE_ACTION)
        intentFilter.addAction(AppConstants.NETWORK_UNAVAILABLE_ACTION)
        intentFilter.addAction("IS_PACK_PURCHASED")
        intentFilter.addAction(AppConstants.LANGUAGE_CHANGE_ACTION)
        intentFilter.addAction(AppConstants.ACTION_PREMIUM_PURCHASED)
        intentFilter.addAction("REFRESH_FRAGMENT")
        // Registered on the activity, so onDestroy must unregister from requireActivity() as well.
        // The receiverRegistered flag guards that call.
        requireActivity().registerReceiver(homeReceiver, intentFilter)
        receiverRegistered = true

        // Passes the inflated view and this fragment to InitRecyclerRunnable on the main thread,
        // after the receiver is already listening.
        requireActivity().runOnUiThread(InitRecyclerRunnable(view, this))
    }

    /**
     * Returns nothing; results arrive through the tasks. When online, the two fetches run
     * independently and either may finish first. When offline, only the stored response is used
     * and no promo data is refreshed.
     */
    fun loadHomeData() {
        if (AppHelper.isNetworkConnected(requireActivity())) {
            AdsFetchTask().execute()
            CategoriesFetchTask().execute()
        } else {
            loadCachedContent()
        }
    }

    /**
     * Null or empty data changes nothing, and the current list stays. Otherwise both this
     * fragment's copy and the global homeCategories are replaced before HomeLoadTask reads
     * templateData.
     */
    fun applyTemplateContent(templateContent: HomeTemplateContent) {
        if (templateContent.data != null && templateContent.data.size > 0) {
            templateData!!.clear()
            templateData.addAll(templateContent.data)
            MyApplication.getInstance().homeCategories.clear()
            MyApplication.getInstance().homeCategories.addAll(templateContent.data)
            HomeLoadTask().execute()
        }
    }

    /**
     * Walks both lists by the same index, so lData must have at least pData.size entries. The
     * first difference in name, updated_at or an inner row stores the raw response
     * under RESPONSE_HOME_CATEGORY_CONTENTS and returns true. Identical lists return false with
     * nothing passed on.
     */
    fun compareCategories(
        jsonResponse: String,
        pData: List<HomeTemplateContent.Data>,
        lData: List<HomeTemplateContent.Data>
    ): Boolean {
        val size = pData.size
        for (i in 0 until size) {
            if (pData[i].name != lData[i].name) {
                userStore!!.putString("RESPONSE_HOME_CATEGORY_CONTENTS", jsonResponse)
                return true
            } else {
                // A change counts only when the new updated_at is non-null. A null timestamp in
                // pData never marks a category as changed.
                if (pData[i].updated_at != null && !pData[i].updated_at.equals(
                        lData[i].updated_at
                    )
                ) {
                    userStore!!.putString("RESPONSE_HOME_CATEGORY_CONTENTS", jsonResponse)
                    return true
                }

                val pInnerData = pData[i].data
                val lInnerData = lData[i].data
                // Inner rows are compared only when both sides have some. Their count is taken
                // from pData, so lData's inner list must be at least that long.
                if (pInnerData.size > 0 && lInnerData.size > 0) {
                    val size1 = pData[i].data.size
                    for (j in 0 until size1) {
                        if (pInnerData[j].name != lInnerData[j].name
                            || !pInnerData[j].updated_at.equals(
                                lInnerData[j].updated_at
                            )
                            || pInnerData[j].child_count != lInnerData[j].child_count
                        ) {
                            userStore!!.putString("RESPONSE_HOME_CATEGORY_CONTENTS", jsonResponse)
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * Same test as the inner loop of compareCategories, for one category's rows. Example: rows
     * named [a, b] against [a, c] differ at j = 1, so the response is stored and true is returned.
     * If either list is empty, the result is false and nothing is stored.
     */
    fun compareInnerData(
        jsonResponse: String,
        pInnerData: List<InnerData>,
        lInnerData: List<InnerData>
    ): Boolean {
        if (pInnerData.size > 0 && lInnerData.size > 0) {
            val size1 = pInnerData.size
            for (j in 0 until size1) {
                if (pInnerData[j].name != lInnerData[j].name
                    || !pInnerData[j].updated_at.equals(
                        lInnerData[j].updated_at
                    )
                    || pInnerData[j].child_count != lInnerData[j].child_count
                ) {
                    userStore!!.putString("RESPONSE_HOME_CATEGORY_CONTENTS", jsonResponse)
                    return true
                }
            }
        }
        return false
    }

    /**
     * Rebuilds the list from the last stored response. A missing value throws at the !! and a bad
     * parse throws inside fromJson; both land in the catch and leave the list as it is. An empty
     * string is skipped.
     */
    fun loadCachedContent() {
        try {
            val responseBody: String = userStore!!.getString("RESPONSE_HOME_CATEGORY_CONTENTS")!!
            if (responseBody.length > 0) {
                val templateItem = AppHelper.createGson().fromJson(responseBody, HomeTemplateContent::class.java)
                applyTemplateContent(templateItem)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns true when the list must be rebuilt from homeContent, which must already hold the
     * parsed form of jsonResponse. While deciding, it writes the new counts and the new response
     * to the store.
     */
    fun handleCachedResponse(jsonResponse: String): Boolean {
        var isRefreshNeeded = false
        try {
            // With no parsed categories, nothing is stored and false is returned.
            if (MyApplication.getInstance().homeContent != null && MyApplication.getInstance()
                    .homeContent!!.data != null && MyApplication.getInstance()
                    .homeContent!!.data.size > 0
            ) {
                // The <= and >= pair amounts to equality. Example: stored 12 with count 12 takes
                // this branch, while stored 10 with count 12 takes the else branch, which records
                // the new total.
                if (userStore!!.getInt("RESPONSE_HOME_CATEGORY_CONTENTS_COUNT") <= MyApplication.getInstance()
                        .homeContent!!.count && userStore!!.getInt("RESPONSE_HOME_CATEGORY_CONTENTS_COUNT") >= MyApplication.getInstance()
                        .homeContent!!.count
                ) {
                    val pCategoryData = MyApplication.getInstance().homeContent!!.data
                    // Visits categories in order, skipping any whose row list is null or empty.
                    for (position in 0 until MyApplication.getInstance().homeContent!!.data.size) {
                        if (pCategoryData[position].data != null) {
                            val pInnerData: List<InnerData>? = pCategoryData[position].data
                            if (pInnerData != null && !pInnerData.isEmpty() && pCategoryData[position].data.size > 0) {
                                // The key is built from the category name, so a category named
                                // Retro uses preset_cate_name_Retro_count. If the stored count
                                // equals the current row count, the rows are compared. Otherwise
                                // the count differs and the new values are written.
                                if (userStore!!.getInt("preset_cate_name_" + pCategoryData[position].name + "_count") <= pCategoryData[position].data.size && userStore!!.getInt(
                                        "preset_cate_name_" + pCategoryData[position].name + "_count"
                                    ) >= pCategoryData[position].data.size
                                ) {
                                    // The stored whole response is parsed again on each category
                                    // visit.
                                    val localResponse = userStore!!
                                        .getString("RESPONSE_HOME_CATEGORY_CONTENTS")
                                    val templateContent = AppHelper.createGson().fromJson(localResponse, HomeTemplateContent::class.java)
                                    if (templateContent != null && templateContent.data != null && templateContent.data.size > 0 && pCategoryData[position].data.size > 0) {
                                        val lInnerData: List<InnerData>? =
                                            pCategoryData[position].data
                                        if (lInnerData != null && !lInnerData.isEmpty() && pCategoryData[position].data != null) {
                                            // Matches categories by position, so the stored
                                            // response must list categories in the same order. A
                                            // later call can overwrite an earlier false, but a
                                            // true stops the loop at the break below.
                                            isRefreshNeeded = this.compareInnerData(
                                                jsonResponse, pCategoryData[position].data,
                                                templateContent.data[position].data
                                            )
                                        }
                                    }
                                } else {
                                    // Records the new row count and the response for this
                                    // category, replaces the global category list, and forces a
                                    // rebuild.
                                    userStore!!.putInt(
                                        "preset_cate_name_" + pCategoryData[position].name + "_count",
                                        pCategoryData[position].data.size
                                    )
                                    userStore!!.putString(
                                        "preset_cate_name_" + pCategoryData[position].name, jsonResponse
                                    )

                                    userStore!!.putString("RESPONSE_HOME_CATEGORY_CONTENTS", jsonResponse)
                                    MyApplication.getInstance().homeCategories.clear()
                                    MyApplication.getInstance().homeCategories.addAll(pCategoryData)
                                    isRefreshNeeded = true
                                }

                                // The first category found changed ends the loop, so later
                                // categories keep their old stored counts until a later call.
                                if (isRefreshNeeded) {
                                    break
                                }
                            }
                        }
                    }
                    if (isRefreshNeeded) return true
                } else {
                    // A changed total is recorded and the response is stored before the loop runs.
                    userStore!!.putInt(
                        "RESPONSE_HOME_CATEGORY_CONTENTS_COUNT",
                        MyApplication.getInstance().homeContent!!.count
                    )
                    userStore!!.putString("RESPONSE_HOME_CATEGORY_CONTENTS", jsonResponse)
                    // Set before the loop because the total count changed. Each category visit
                    // below keeps it true, whatever compareCategories returns or on a size
                    // mismatch. There is no break here, so every category is
                    // visited.
                    isRefreshNeeded = true

                    val pCategoryData = MyApplication.getInstance().homeContent!!.data
                    for (position in 0 until MyApplication.getInstance().homeContent!!.data.size) {
                        if (pCategoryData[position].data != null) {
                            val pInnerData: List<InnerData>? = pCategoryData[position].data
                            if (pInnerData != null && !pInnerData.isEmpty() && pCategoryData[position].data.size > 0) {
                                if (userStore!!.getInt("preset_cate_name_" + pCategoryData[position].name + "_count") <= pCategoryData[position].data.size && userStore!!.getInt(
                                        "preset_cate_name_" + pCategoryData[position].name + "_count"
                                    ) >= pCategoryData[position].data.size
                                ) {
                                    val localResponse = userStore!!
                                        .getString("RESPONSE_HOME_CATEGORY_CONTENTS")
                                    val templateContent = AppHelper.createGson().fromJson(localResponse, HomeTemplateContent::class.java)
                                    if (templateContent != null && templateContent.data != null && templateContent.data.size > 0) {
                                        isRefreshNeeded = isRefreshNeeded or this.compareCategories(
                                            jsonResponse, pCategoryData,
                                            templateContent.data
                                        )
                                    }
                                } else {
                                    userStore!!.putInt(
                                        "preset_cate_name_" + pCategoryData[position].name + "_count",
                                        pCategoryData[position].data.size
                                    )
                                    userStore!!.putString(
                                        "preset_cate_name_" + pCategoryData[position].name, jsonResponse
                                    )

                                    userStore!!.putString("RESPONSE_HOME_CATEGORY_CONTENTS", jsonResponse)
                                    MyApplication.getInstance().homeCategories.clear()
                                    MyApplication.getInstance().homeCategories.addAll(pCategoryData)
                                    isRefreshNeeded = true
                                }
                            }
                        }
                    }

                    if (isRefreshNeeded) return true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            refreshLayout?.setRefreshing(false)
        }
        return false
    }

    /**
     * Runs after super.onDestroy(). requireActivity() must still return the activity at this point
     * for the unregister call.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Unregisters whenever the receiver was registered.
        if (receiverRegistered) {
            requireActivity().unregisterReceiver(homeReceiver)
            receiverRegistered = false
        }
    }

    /**
     * Clears the shared spinner slot. Tasks that finish later then skip the spinner call through
     * their safe calls.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        refreshLayout = null
    }

    /**
     * Turns templateData into typed rows off the main thread. Only onPostExecute touches the
     * fragment's lists.
     */
    inner class HomeLoadTask :
        CoroutineAsyncTask<Void?, Void, Boolean?>() {
        // Task-local lists, filled off the main thread and copied into the fragment's lists in
        // onPostExecute.
        private val homeItems: ArrayList<HomeDataModel> = ArrayList()
        private val sectionTitleIds: ArrayList<Int> = ArrayList()
        /**
         * Clears the task's own lists, not the fragment's lists of the same names.
         */
        override fun onPreExecute() {
            homeItems!!.clear()
            sectionTitleIds!!.clear()
        }

        override fun doInBackground(vararg params: Void?): Boolean? {
            try {
                // Ten section colours, added in a fixed order.
                sectionTitleIds!!.add(R.color.trending_font_1)
                sectionTitleIds!!.add(R.color.trending_font_2)
                sectionTitleIds!!.add(R.color.trending_font_3)
                sectionTitleIds!!.add(R.color.trending_font_4)
                sectionTitleIds!!.add(R.color.trending_font_5)
                sectionTitleIds!!.add(R.color.trending_font_6)
                sectionTitleIds!!.add(R.color.trending_font_7)
                sectionTitleIds!!.add(R.color.trending_font_8)
                sectionTitleIds!!.add(R.color.trending_font_9)
                sectionTitleIds!!.add(R.color.trending_font_10)

                // A type 5 row goes first, and only when INSTA_ID holds a non-empty value.
                val InstaId: String? = userStore!!.getString("INSTA_ID")
                val setInstagram = (InstaId == null || InstaId.isEmpty())
                if (!setInstagram) {
                    val m = HomeDataModel()
                    m.type = 5
                    homeItems.add(m)
                }

                // A local alias for the fragment's templateData. The task has no list of that
                // name.
                val templateData = templateData
                for (i_rt in templateData.indices) {
                    // The category type is matched against localized string resources, so the text
                    // that is sent must equal the resource text of the current locale.
                    if (templateData[i_rt].type == MyApplication.getInstance().context!!
                            .getString(R.string.trending_font)
                    ) {
                        if (templateData[i_rt].data != null) {
                            if (templateData[i_rt].data.size > 0) {
                                val model = HomeDataModel()
                                model.category_name =
                                    MyApplication.getInstance().context!!
                                        .getString(R.string.featured_fonts)
                                model.type = 1
                                // Stops after j reaches 11, so at most 12 rows are kept. Example:
                                // 20 rows give entries 0 to 11. A list of one row is added whole.
                                if (templateData[i_rt].data.size > 1) {
                                    for (j in 0 until templateData[i_rt].data.size) {
                                        model.featuredList.add(templateData[i_rt].data[j])
                                        if (j > 10) {
                                            break
                                        }
                                    }
                                } else {
                                    model.featuredList.addAll(templateData[i_rt].data)
                                }
                                homeItems.add(model)
                            }
                        }
                    } else if (templateData[i_rt].type == MyApplication.getInstance().context!!
                            .getString(R.string.popular_font)
                    ) {
                        if (templateData[i_rt].data != null) {
                            if (templateData[i_rt].data.size > 0) {
                                val model = HomeDataModel()
                                model.category_name =
                                    MyApplication.getInstance().context!!
                                        .getString(R.string.popular_fonts)
                                model.type = 2
                                if (templateData[i_rt].data.size > 1) {
                                    for (j in 0 until templateData[i_rt].data.size) {
                                        model.popularList.add(templateData[i_rt].data[j])
                                        if (j > 10) {
                                            break
                                        }
                                    }
                                } else {
                                    model.popularList.addAll(templateData[i_rt].data)
                                }
                                homeItems.add(model)
                            }
                        }
                    } else {
                        // Any other type becomes a type 4 row that carries the category id and
                        // name.
                        if (templateData[i_rt].data != null) {
                            if (templateData[i_rt].data.size > 0) {
                                val model = HomeDataModel()
                                model.category_id = templateData[i_rt].id
                                model.category_name = templateData[i_rt].name
                                model.type = 4
                                if (templateData[i_rt].data.size > 1) {
                                    for (j in 0 until templateData[i_rt].data.size) {
                                        model.subcategoryList.add(templateData[i_rt].data[j])
                                        if (j > 10) {
                                            break
                                        }
                                    }
                                } else {
                                    model.subcategoryList.addAll(templateData[i_rt].data)
                                }
                                homeItems.add(model)
                            }
                        }
                    }
                }

                // The type 3 promo row is appended last, and only for non-premium users when
                // promos are available.
                if (!MyApplication.getInstance().isPremiumPurchased()) {
                    if (MyApplication.getInstance().getAvailablePromos() != null) {
                        if (MyApplication.getInstance().getAvailablePromos()!!.size > 0) {
                            val m_prm = HomeDataModel()
                            m_prm.promoList.clear()
                            m_prm.category_name =
                                MyApplication.getInstance().context!!
                                    .getString(R.string.presetpro_title)
                            m_prm.promoList.addAll(MyApplication.getInstance().getAvailablePromos()!!)
                            m_prm.type = 3
                            homeItems.add(m_prm)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // True when at least one row was built, including when only the type 5 row was built.
            if (homeItems.size > 0 && !homeItems.isEmpty()) return true
            return false
        }

        /**
         * On the main thread. On true it swaps both lists and redraws. On false it leaves the
         * current rows. The spinner is stopped either way.
         */
        override fun onPostExecute(result: Boolean?) {
            if (result!!) {
                this@HomeFragment.homeItems.clear()
                this@HomeFragment.homeItems.addAll(homeItems)
                this@HomeFragment.sectionTitleIds.clear()
                this@HomeFragment.sectionTitleIds.addAll(sectionTitleIds)
                adapter?.notifyDataSetChanged()
            }
            refreshLayout?.setRefreshing(false)
        }
    }

    /**
     * Fetches promo data into the application and the store. It has no result, and its pre and
     * post steps are empty.
     */
    inner class AdsFetchTask :
        CoroutineAsyncTask<Void?, Void, Void?>() {
        override fun onPreExecute() {
        }

        override fun doInBackground(vararg params: Void?): Void? {
            try {
                val apiHelper = RetrofitHelper()
                val headers = apiHelper.buildHeaders()

                // A synchronous call, made inside the background step.
                val response = apiHelper.gsonApi.postToPath(
                    "ads",
                    headers
                ).execute()

                if (response.isSuccessful) {
                    val responseString = response.body()?.string()
                    if (responseString != null && responseString.length > 0) {
                        // Sets the application-wide promo, which getAvailablePromos and
                        // HomeLoadTask's promo row may draw on.
                        MyApplication.getInstance().promo = AppHelper.createGson()
                            .fromJson(responseString, PromoItem::class.java)

                        userStore!!.putString("RESPONSE_PROMO", responseString)
                        // server_time is stored only while SERVER_TIME is 0L. After that, later
                        // responses leave it alone.
                        if (userStore!!.getLong("SERVER_TIME") == 0L) {
                            userStore!!
                                .putLong("SERVER_TIME", MyApplication.getInstance().promo!!.server_time)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(result: Void?) {
        }
    }

    inner class CategoriesFetchTask :
        CoroutineAsyncTask<Void?, Void, Boolean?>() {
        /**
         * Shows the spinner only when no rows are on screen yet. Otherwise a refresh happens
         * quietly.
         */
        override fun onPreExecute() {
            if (homeItems.isEmpty()) {
                refreshLayout?.setRefreshing(true)
            }
        }

        override fun doInBackground(vararg params: Void?): Boolean? {
            try {
                val apiHelper = RetrofitHelper()
                var headers = apiHelper.buildHeaders()

                //where condition
                var wherejson = JSONArray()
                // Parent categories and child rows are both filtered to status 1 and scheduled 0.
                // Each filter set is sent as a JSON array string.
                wherejson.put(apiHelper.createFilter("status", "=", "1"))

                //child_where condition
                var childWherejson = JSONArray()
                childWherejson.put(apiHelper.createFilter("status", "=", "1"))

                wherejson.put(apiHelper.createFilter("scheduled", "=", "0"))
                childWherejson.put(apiHelper.createFilter("scheduled", "=", "0"))

                // Static query params
                headers["with"] = "categories-subcategories"
                headers["order_by"] = "sort"
                headers["order_by_type"] = "desc"
                headers["child_order_by"] = "sort"
                // Requests page 1 with up to 100 categories, 10 children and 10 templates each.
                headers["limit"] = "100"
                headers["page"] = "1"
                headers["child_limit"] = "10"
                headers["template_limit"] = "10"
                headers["where"] = wherejson.toString()
                headers["child_where"] = childWherejson.toString()

                val response = apiHelper.gsonApi.postToPath(
                    "home-categories-contents",
                    headers
                ).execute()

                // A failed call or an empty body returns false. homeContent then stays as it was
                // and only the spinner stops.
                if (response.isSuccessful) {
                    val responseString = response.body()?.string()
                    if (responseString != null && responseString.length > 0) {
                        // Must be assigned before handleCachedResponse, which reads it back
                        // through homeContent.
                        MyApplication.getInstance().homeContent = AppHelper.createGson()
                            .fromJson(responseString, HomeTemplateContent::class.java)

                        //Check for updated categories
                        return handleCachedResponse(responseString)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
            return false
        }

        /**
         * On true it applies homeContent, and HomeLoadTask stops the spinner when it finishes. On
         * false it stops the spinner here.
         */
        override fun onPostExecute(result: Boolean?) {
            if (result!!) {
                applyTemplateContent(MyApplication.getInstance().homeContent!!)
            } else {
                refreshLayout?.setRefreshing(false)
            }
        }
    }

    /**
     * One spinner slot shared by every HomeFragment instance. onDestroyView clears it.
     */
    companion object {
        var refreshLayout: SwipeRefreshLayout? = null
    }

    /**
     * Each action takes its own path. The first if chain handles network changes and
     * IS_PACK_PURCHASED, and the second handles language changes and REFRESH_FRAGMENT.
     */
    private class HomeReceiver(private val fragment: HomeFragment) :
        BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                if (intent.action == AppConstants.NETWORK_UNAVAILABLE_ACTION) {
                    fragment.needsReload = true
                } else if (intent.action == AppConstants.NETWORK_AVAILABLE_ACTION) {
                    // Repeated network-available broadcasts with no loss between them trigger only
                    // one load.
                    if (fragment.needsReload) {
                        fragment.needsReload = false
                        try {
                            fragment.loadHomeData()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } else if (intent.action == "IS_PACK_PURCHASED") {
                    // A pack purchase only redraws the rows; nothing is refetched.
                    if (fragment.adapter != null) {
                        fragment.adapter?.notifyDataSetChanged()
                    }
                }

                if (intent.action == AppConstants.LANGUAGE_CHANGE_ACTION) {
                    if (fragment.adapter != null) {
                        // The redraw waits 500 ms on the main looper.
                        Handler(Looper.getMainLooper()).postDelayed({
                            fragment.adapter?.notifyDataSetChanged()
                        }, 500)
                    }
                } else if (intent.action == "REFRESH_FRAGMENT") {
                    // When premium is active, type 3 promo rows are removed and the adapter is
                    // told of each removal.
                    if (MyApplication.getInstance().isPremiumPurchased()) {
                        if (fragment.homeItems!!.size > 0) {
                            val homeItemsSize = fragment.homeItems!!.size
                            for (position_hm in 0 until homeItemsSize) {
                                // 3 is the promo section
                                if (fragment.homeItems!![position_hm].type == 3) {
                                    fragment.homeItems!!.removeAt(position_hm)
                                    fragment.adapter!!.notifyItemRemoved(position_hm)
                                    fragment.adapter!!.notifyItemRangeChanged(
                                        position_hm,
                                        fragment.homeItems!!.size
                                    )
                                }
                            }
                        }
                    } else {
                        if (fragment.homeItems!!.size > 0) {
                            // When not premium, a promo row is appended only if the last row is
                            // not already one and promos are available. This keeps a single promo
                            // row at the end.
                            if (fragment.homeItems!![fragment.homeItems!!.size - 1].type != 3 && !MyApplication.getInstance().isPremiumPurchased() && MyApplication.getInstance().getAvailablePromos() != null && MyApplication.getInstance().getAvailablePromos()!!.size > 0) {
                                val promo = HomeDataModel()
                                promo.promoList.clear()
                                promo.category_name =
                                    MyApplication.getInstance().context
                                        ?.getString(R.string.presetpro_title)
                                promo.promoList.addAll(MyApplication.getInstance().getAvailablePromos()!!)
                                promo.type = 3
                                fragment.homeItems!!.add(promo)
                                fragment.adapter!!.notifyItemInserted(fragment.homeItems!!.size - 1)
                            }
                        }
                    }
                    // A full redraw after either path, skipped when there is no adapter.
                    if (fragment.adapter != null) fragment.adapter?.notifyDataSetChanged()
                }
            }
        }
    }
}
