/*
 * Shows one tip page whose content comes from its presenter rather than from the fragment itself.
 * newInstance stores the tip number in the arguments, and providePresenter builds a TipPresenter
 * from that number. The presenter then calls setData to fill the inflated layout. A tap on the Get
 * Started button is passed back to the presenter, so the fragment only renders and forwards
 * events.
 */
package com.obtavio.actitime.ui.tips

import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.support.graphics.drawable.VectorDrawableCompat
import android.support.v4.content.ContextCompat
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.obtavio.actitime.R
import com.obtavio.actitime.presentation.presenter.tips.TipPresenter
import com.obtavio.actitime.presentation.view.tips.TipView
import com.obtavio.actitime.ui.common.BaseFragment
import com.obtavio.actitime.ui.common.MeasureUtil
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter

class TipFragment : BaseFragment(), TipView {

    companion object {
        /**
         * Bundle key under which newInstance stores the tip number and providePresenter reads it
         * back.
         */
        const val TIP_NUMBER = "tip_number"

        @JvmStatic
        fun newInstance(tipNumber: Int) =
                TipFragment().apply {
                    // The number travels in the arguments Bundle, which the framework keeps when
                    // it recreates the fragment, so the tip survives recreation.
                    arguments = Bundle().apply {
                        putInt(TIP_NUMBER, tipNumber)
                    }
                }
    }

    @InjectPresenter
    override lateinit var presenter: TipPresenter

    /**
     * Called when a presenter has to be created for this fragment; if the arguments are missing,
     * the tip number falls back to 0.
     */
    @ProvidePresenter
    fun providePresenter() = TipPresenter(arguments?.getInt(TIP_NUMBER) ?: 0)
    /**
     * The layout is inflated without being attached, and its views stay unfilled until setData
     * runs.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_tip, container, false)

    /**
     * Relies on view!!, context!! and activity!!, so it must only be called between onCreateView
     * and the view's destruction while the fragment is attached. Each nullable argument that is
     * null hides its view.
     */
    override fun setData(titleResId: Int?, titleParams: List<Any>?, descriptionResId: Int, bgImageResId: Int, imageResId: Int?, serverAddress: String?, showGetStartedButton: Boolean) {
        view!!.findViewById<ImageView>(R.id.tipBgImageView).setImageDrawable(ContextCompat.getDrawable(context!!, bgImageResId))
        // The description string is parsed as HTML, so markup in the resource becomes styled
        // spans.
        view!!.findViewById<TextView>(R.id.tipDescriptionTextView).setText(fromHtml(getString(descriptionResId)), TextView.BufferType.SPANNABLE)
        // A missing image uses INVISIBLE, which keeps its layout space, while a missing title uses
        // GONE and collapses.
        if (imageResId != null) {
            view!!.findViewById<ImageView>(R.id.tipImageView).visibility = View.VISIBLE
            view!!.findViewById<ImageView>(R.id.tipImageView).setImageDrawable(VectorDrawableCompat.create(resources, imageResId, null))
        } else
            view!!.findViewById<ImageView>(R.id.tipImageView).visibility = View.INVISIBLE
        if (titleResId != null) {
            view!!.findViewById<TextView>(R.id.tipTitleTextView).visibility = View.VISIBLE
            // The titleParams list is spread as format arguments in order, so a list of two values
            // fills the first two placeholders; a null list uses the plain string.
            view!!.findViewById<TextView>(R.id.tipTitleTextView).text =
                    titleParams?.let { getString(titleResId, *it.toTypedArray()) } ?: getString(titleResId)
            // The font is loaded from assets on every call that shows a title.
            view!!.findViewById<TextView>(R.id.tipTitleTextView).typeface = Typeface.createFromAsset(activity!!.assets, "fonts/kalam.ttf")
        } else
            view!!.findViewById<TextView>(R.id.tipTitleTextView).visibility = View.GONE
        // Like the image, a null server address leaves an invisible gap instead of collapsing.
        if (serverAddress != null) {
            view!!.findViewById<TextView>(R.id.serverUrlTextView).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.serverUrlTextView).text = serverAddress
        } else
            view!!.findViewById<TextView>(R.id.serverUrlTextView).visibility = View.INVISIBLE
        // Only the description's top padding changes: 36dp when the button is shown and 70dp when
        // it is hidden. The start, end and bottom padding are copied from the current values.
        if (showGetStartedButton) {
            view!!.findViewById<Button>(R.id.getStartedButton).visibility = View.VISIBLE
            // The click is not handled here; it is forwarded to the presenter.
            view!!.findViewById<Button>(R.id.getStartedButton).setOnClickListener { presenter.onGetStartedButtonClick() }
            view!!.findViewById<TextView>(R.id.tipDescriptionTextView).setPaddingRelative(
                    view!!.findViewById<TextView>(R.id.tipDescriptionTextView).paddingStart, MeasureUtil.dp(36, resources),
                    view!!.findViewById<TextView>(R.id.tipDescriptionTextView).paddingEnd, view!!.findViewById<TextView>(R.id.tipDescriptionTextView).paddingBottom)
        } else {
            view!!.findViewById<Button>(R.id.getStartedButton).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.tipDescriptionTextView).setPaddingRelative(
                    view!!.findViewById<TextView>(R.id.tipDescriptionTextView).paddingStart, MeasureUtil.dp(70, resources),
                    view!!.findViewById<TextView>(R.id.tipDescriptionTextView).paddingEnd,
                    view!!.findViewById<TextView>(R.id.tipDescriptionTextView).paddingBottom)
        }
    }

    // Html.fromHtml without flags is deprecated from API 24 on
    private fun fromHtml(htmlString: String): Spanned =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                /**
                 * Compact mode separates block-level elements with single line breaks.
                 */
                Html.fromHtml(htmlString, Html.FROM_HTML_MODE_COMPACT)
            else
                @Suppress("DEPRECATION")
                Html.fromHtml(htmlString)
}
