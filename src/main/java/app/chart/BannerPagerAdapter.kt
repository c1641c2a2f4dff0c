/*
 * Supplies a ViewPager with one inflated carousel page per image URI. Each page loads its image
 * into a drawee view and gets a BannerClickListener that holds this adapter and the page position.
 * The page count follows imageUris, and the view that instantiateItem returns is the key object
 * the pager later compares in isViewFromObject.
 */
package app.chart

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.facebook.drawee.view.SimpleDraweeView
import org.json.JSONArray
import tw.com.alvato.hishipping.R

class BannerPagerAdapter(@JvmField val context: Context, var imageUris: ArrayList<String>, @JvmField var bannerJson: JSONArray?) : PagerAdapter() {
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Identity comparison works because instantiateItem returns the inflated page view itself
        // as the page key.
        return view === `object`
    }

    override fun getCount(): Int {
        return imageUris.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = layoutInflater.inflate(R.layout.carousel_img, container, false)

        var imageView: SimpleDraweeView = view.findViewById(R.id.bannerImage) as SimpleDraweeView
        val imageUri = imageUris[position]
        imageView.setImageURI(imageUri)
        Log.d("imageUri", imageUris[position])

        // 輪播圖的點即事件
        view.setOnClickListener(BannerClickListener(this, position))

        container.addView(view)

        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as SimpleDraweeView)
    }
}
