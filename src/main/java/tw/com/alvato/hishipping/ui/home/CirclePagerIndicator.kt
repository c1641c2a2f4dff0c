/*
 * Draws a horizontal row of ring outlines with one filled dot on top that slides between them as
 * pages scroll. The constructor reads size, gap and colours from XML attributes, falling back to
 * pixel defaults. It places the first ring's centre one radius plus stroke from the edge and
 * precomputes moveRatio from the window width. onMeasure sizes the view to fit exactly circleCount
 * rings, ignoring the parent's specs. setMoveCircle recomputes the dot's x from a page index and a
 * pixel offset, then redraws.
 */
package tw.com.alvato.hishipping.ui.home

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Build
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import tw.com.alvato.hishipping.R

class CirclePagerIndicator : View {
    private var circleCount = 0
    private var circleRadius = 0f
    private var strokeWidth = 0f
    private var spacing = 0f
    private var fillColor = 0
    private var strokeColor = 0
    private var firstCircleX = 0f
    private var fillX = 0f
    private var centerY = 0f
    /**
     * Distance the dot moves per pixel of scroll, so scrolling one full display width moves it
     * exactly one ring step.
     */
    private var moveRatio = 0f
    private var strokePaint: Paint? = null
    private var fillPaint: Paint? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        context.obtainStyledAttributes(attrs, R.styleable.CirclePagerIndicator).apply {
            circleCount = getInt(R.styleable.CirclePagerIndicator_cpi_count, 3)
            circleRadius = getDimension(R.styleable.CirclePagerIndicator_cpi_size, 3f)
            strokeWidth = getDimension(R.styleable.CirclePagerIndicator_cpi_strokeWidth, 1f)
            spacing = getDimension(R.styleable.CirclePagerIndicator_cpi_gap, 15f)
            fillColor = getColor(R.styleable.CirclePagerIndicator_cpi_selectedColor, 0xFFFFFFFF.toInt()) // white
            strokeColor = getColor(R.styleable.CirclePagerIndicator_cpi_ringColor, 0x66FFFFFF) // 40% white
            recycle()
        }
        // Inset by radius plus stroke so the outer edge of the stroke touches the view's edge
        // rather than being clipped.
        fillX = strokeWidth + circleRadius
        firstCircleX = fillX
        centerY = fillX
        strokePaint = Paint().apply {
            strokeWidth = this@CirclePagerIndicator.strokeWidth
            style = Paint.Style.STROKE
            isAntiAlias = true
            color = strokeColor
        }
        fillPaint = Paint().apply {
            strokeWidth = this@CirclePagerIndicator.strokeWidth
            style = Paint.Style.FILL
            isAntiAlias = true
            color = fillColor
        }
        // On API 30+ the width is read from the current window bounds; older versions use the
        // deprecated display metrics.
        val displayWidth: Int
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> displayWidth = wm.currentWindowMetrics.bounds.width() // api >= 30
            else -> displayWidth = DisplayMetrics().apply {
                @Suppress("DEPRECATION")
                wm.defaultDisplay?.getMetrics(this)
            }.widthPixels
        }
        // Fraction of one circle step per pixel of page scroll
        moveRatio = (2*circleRadius + 2*strokeWidth + spacing) / displayWidth
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Centre-to-centre distance: one ring diameter including both stroke edges, plus the gap.
        val step = 2 * circleRadius + 2 * strokeWidth + spacing
        for (i in 0 until circleCount) {
            canvas.drawCircle(firstCircleX + i * step, centerY, circleRadius, strokePaint!!)
        }
        canvas.drawCircle(fillX, centerY, circleRadius, fillPaint!!)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // With the defaults (count 3, radius 3, stroke 1, gap 15) this gives width (6+2)×3 + 15×2
        // = 54 px and height 8 px.
        val width = (2 * circleRadius + 2 * strokeWidth) * circleCount + spacing * (circleCount - 1)
        val height = 2 * circleRadius + 2 * strokeWidth // strokeWidth: stroke 加上的旁邊邊框大小
        setPadding(0, 0, 0, 0)
        setMeasuredDimension(width.toInt(), height.toInt())
    }

    /**
     * Changes only the field; the new count takes effect in the next onMeasure and onDraw.
     */
    fun setCircleCount(count: Int) {
        circleCount = count
    }

    fun setMoveCircle(position: Int, offset: Float) {
        // Example with the defaults and a 1080 px display: step = 23 and ratio ≈ 0.0213, so
        // position 1 with offset 540 gives 11.5 + 23 + 4 = 38.5.
        fillX = moveRatio * offset + (position * (2 * circleRadius + 2 * strokeWidth + spacing) + (circleRadius + strokeWidth))
        invalidate()
    }
}
