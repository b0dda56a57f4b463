/*
 * Gives subclass fragments an Activity reference, a preference store, one reusable progress dialog
 * and a slot for any other dialog. onViewCreated sets activity and storeUserData and applies the
 * DEFAULT_LANGUAGE locale, so the dialog helpers work only after it runs. onCreateView returns
 * null here, so a subclass must supply its own view, as LazyFragment does.
 */
package app.main

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.vallavo.R.style
import app.preset.util.LocaleHelper
import app.preset.util.PreferenceStore

open class BaseFragment : Fragment() {

    lateinit var activity: Activity

    var progressDialog : ProgressDialog? = null

    var dialog : Dialog? = null

    lateinit var storeUserData: PreferenceStore

    /**
     * Dismisses whatever dialog a subclass stored, and only while it is showing; exceptions are
     * printed and swallowed.
     */
    fun hideDialog() {
        try {
            if (dialog != null) {
                if (dialog!!.isShowing) {
                    dialog!!.dismiss()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStop() {
        super.onStop()
    }

    fun hideProgressDialog() {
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

    /*****************************************************************
     ***************************** Progress Dialog Utils ***********************
     ******************************************************************/

    fun createProgressDialog(text: String){
        try {
            hideProgressDialog()
            // Same rule as in the activity: the old dialog is hidden first, the new one cannot be
            // cancelled, back key events go to SubProgressBackListener, and nothing is shown until
            // showProgressDialog().
            progressDialog = ProgressDialog(activity,style.CustomStyleAlertDialog)
            progressDialog!!.setMessage(text)
            progressDialog!!.setCancelable(false)
            progressDialog!!.setOnKeyListener(SubProgressBackListener(this))
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
    fun showProgressDialog() {
        try {
            if (progressDialog != null) {
                if (progressDialog!!.isShowing.not()) {
                    progressDialog!!.show()
                }
            }
        } catch (e:Exception){
            e.printStackTrace()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The cast throws if the fragment is not attached, and a subclass that overrides this
        // method must call super, or activity and storeUserData stay unset.
        activity = getActivity() as Activity
        storeUserData = PreferenceStore(activity)
        val packageNameNew = activity.packageName.replace(Regex("\\."), "_").toLowerCase()
        LocaleHelper.setAppLocale(activity, storeUserData.getString("DEFAULT_LANGUAGE"))
    }

    companion object {
        const val CONSTANT_ZERO = 0
    }
}
