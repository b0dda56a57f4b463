/*
 * Base fragment that, once its view exists, captures the host activity, opens a PreferenceStore
 * and applies the stored DEFAULT_LANGUAGE locale. It also offers a per-view lookup cache and
 * helpers for a progress dialog. The activity and store are lateinit, so reading them before
 * onViewCreated throws. createProgressDialog must run before showProgressDialog has any effect,
 * and each dialog helper prints and swallows any exception.
 */
package com.vallavo.base

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.preset.util.LocaleHelper
import app.preset.util.PreferenceStore
import com.vallavo.R

open class BaseFragment : Fragment() {

    lateinit var activity: Activity
    var progressDialog: ProgressDialog? = null
    var loadingDialog: Dialog? = null

    lateinit var storeUserData: PreferenceStore

    /** The screen the fragment sits on (set in onViewCreated). */
    @get:JvmName("baseActivityRef")
    val baseActivity: Activity get() = activity
    /**
     * The JvmName on the property getter keeps it from clashing on the JVM with this explicit
     * getter of the same name.
     */
    fun getBaseActivity(): Activity = activity

    @get:JvmName("userStoreRef")
    val userStore: PreferenceStore get() = storeUserData
    fun getUserStore(): PreferenceStore = storeUserData

    private val viewCache =mutableMapOf<Int, View>()


    /**
     * Returning null means no view, so onViewCreated is never called unless a subclass overrides
     * this to inflate a layout.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        activity = getActivity() as Activity
        storeUserData = PreferenceStore(activity)
        // The locale is reapplied from the stored language key every time a new view is created.
        LocaleHelper.setAppLocale(activity, storeUserData.getString("DEFAULT_LANGUAGE"))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed hierarchy, so they are dropped; the next view fills
        // the cache again lazily.
        clearCache()
    }

    open fun clearCache() {
        viewCache.clear()
    }

    /** Views of the fragment's layout, looked up once. */
    fun findCachedViewById(id: Int): View? =
        viewCache[id] ?: view?.findViewById<View>(id)?.also { viewCache[id] = it }

    fun dismissDialog() {
        try {
            if (loadingDialog != null) {
                if (loadingDialog!!.isShowing) {
                    loadingDialog!!.dismiss()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                if (progressDialog!!.isShowing) {
                    progressDialog!!.dismiss()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun createProgressDialog(message: String?) {
        try {
            progressDialog = ProgressDialog(activity, R.style.MyAlertDialogStyle)
            progressDialog!!.setMessage(message)
            progressDialog!!.setCancelable(false)
            // The dialog can't be cancelled, so key presses are handled by DismissKeyListener,
            // given this fragment.
            progressDialog!!.setOnKeyListener(DismissKeyListener(this))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showProgressDialog() {
        try {
            if (progressDialog != null) {
                // The isShowing check keeps repeated calls from showing the same dialog again.
                if (!progressDialog!!.isShowing) {
                    progressDialog!!.show()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        const val ZERO_VALUE = 0
    }
}
