/*
 * Supplies a ViewPager with one inflated intro_page view per image, filling in the title and
 * subtitle at the same position when those arrays are given. The page object returned is the view
 * itself. isViewFromObject compares it by identity, and destroyItem removes it from the container.
 */
package app.handlers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import tw.com.alvato.hishipping.R

class IntroPagerAdapter(
    private val context: Context,
    private val titles: Array<String>?,
    private val subtitles: Array<String>?,
    private val images: IntArray?,
    buttonText: String?,
) : PagerAdapter() {

    /**
     * The page count comes from images alone, so images must be non-null. When titles or subtitles
     * are given, they need at least as many entries as images.
     */
    override fun getCount(): Int {
        return images!!.size
    }

    override fun isViewFromObject(view: View, any: Any): Boolean {
        return view === any
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.intro_page, container, false)
        val name = view.findViewById<TextView>(R.id.title)
        val intro = view.findViewById<TextView>(R.id.subtitle)
        val image = view.findViewById<ImageView>(R.id.image)

        // A missing array hides its text with INVISIBLE rather than GONE, so the text view keeps
        // its layout space.
        if (titles != null) {
            name.text = titles[position]
        } else {
            name.visibility = View.INVISIBLE
        }
        if (subtitles != null) {
            intro.text = subtitles[position]
        } else {
            intro.visibility = View.INVISIBLE
        }
        image.setImageResource(images!![position])

        container.addView(view)

        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        // The cast requires the root view of intro_page to be a ConstraintLayout.
        container.removeView(any as ConstraintLayout)
    }

}
