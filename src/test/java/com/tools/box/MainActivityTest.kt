/*
 * Robolectric tests that drive MainActivity by tapping its entries, then follow the started
 * intents into the tool activities or the latest dialog and check what they show. One MainActivity
 * lives at a time and is destroyed after each test. A test media provider and answered permission
 * requests let the background tests pick an image and relaunch.
 */
package com.tools.box

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.*
import android.content.*
import android.content.pm.PackageManager.*
import android.database.MatrixCursor
import android.graphics.*
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.MediaStore.Images.Media
import android.text.TextUtils
import android.view.*
import android.webkit.WebView
import android.widget.*
import com.tools.box.tools.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.*
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityTest {
    private var controller: ActivityController<MainActivity>? = null

    // ToolsFragment.get() is one fragment for the run: one MainActivity at a time.
    private fun start(): MainActivity {
        close()
        // setup runs create, start and resume and makes the activity visible before the tests look
        // up views.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        return controller!!.get()
    }

    @After
    fun close() {
        controller?.destroy()
    }

    private fun MainActivity.tap(id: Int) = requireViewById<View>(id).performClick()

    private fun Activity.content() = requireViewById<ViewGroup>(android.R.id.content).getChildAt(0)

    /**
     * Optionally taps an entry, then checks that the next started intent names type. It launches
     * that activity from the same intent and returns the root of its content.
     */
    private fun <T : Activity> MainActivity.started(type: Class<T>, entry: Int? = null): View {
        entry?.let { tap(it) }
        val intent = shadowOf(this).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get().content()
    }

    /**
     * Clicks the first view whose text contains label; flag 1 is FIND_VIEWS_WITH_TEXT, and the
     * match ignores case.
     */
    private fun View.press(label: String) = ArrayList<View>().also { findViewsWithText(it, label, 1) }[0].performClick()

    /**
     * Pairs the latest dialog with the layout it set as content, whose first child is the text
     * view or field.
     */
    private fun dialog() = ShadowDialog.getLatestDialog().let { it to it.requireViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup }

    @Test
    fun showsTheToolScreen() {
        val main = start()
        assertEquals("睿知工具", main.requireViewById<TextView>(R.id.title).text)
        assertEquals(View.GONE, main.requireViewById<View>(R.id.back).visibility)
        val views = listOf(R.id.eat_item, R.id.draw_item, R.id.text_loop_item, R.id.tips_item, R.id.calculator_item, R.id.change_bg_button)
            .map { main.requireViewById<TextView>(it) }
        assertEquals(listOf("今天吃什么", "画板", "滚动字幕", "每日一句", "计算器", "更换背景"), views.map { it.text })
        assertTrue(views.all { it.isShown })
    }

    @Test
    fun tipsEntryShowsATipThatConfirmCloses() {
        start().tap(R.id.tips_item)
        val (dialog, layout) = dialog()
        assertTrue((layout.getChildAt(0) as TextView).text.isNotEmpty())
        layout.press("确定")
        assertFalse(dialog.isShowing)
    }

    private fun type(main: MainActivity, text: String, button: String) {
        main.tap(R.id.text_loop_item)
        val (dialog, layout) = dialog()
        (layout.getChildAt(0) as EditText).setText(text)
        layout.press(button)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun typedTextScrollsInTextLoopActivity() {
        val main = start()
        type(main, "你好", "确定")
        val text = main.started(TextLoopActivity::class.java) as TextView
        assertEquals("你好", text.text)
        assertTrue(text.ellipsize == TextUtils.TruncateAt.MARQUEE && text.isSelected && text.maxLines == 1)
    }

    @Test
    fun emptyTextShowsAToastAndCancelCloses() {
        val main = start()
        type(main, "", "确定")
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast())
        type(main, "不要", "取消")
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun eatEntryLoadsTheMealPageFromAssets() {
        val web = start().started(EatActivity::class.java, R.id.eat_item) as WebView
        assertEquals("file:///android_asset/game/jintianchishenme/index.html", shadowOf(web).lastLoadedUrl)
        assertTrue(web.settings.javaScriptEnabled)
        // open throws if the asset is absent, so this proves the page ships with the app.
        web.context.assets.open("game/jintianchishenme/index.html").close()
    }

    @Test
    fun drawBoardKeepsEveryStroke() {
        val board = start().started(DrawActivity::class.java, R.id.draw_item)
        board.layout(0, 0, 200, 200)
        // Action 0 is ACTION_DOWN and 2 is ACTION_MOVE. The first stroke runs along y 50 from x 10
        // to 190, and the second runs along x 50 from y 100 to 190.
        for ((action, x, y) in listOf(listOf(0, 10, 50), listOf(2, 190, 50), listOf(0, 50, 100), listOf(2, 50, 190))) {
            board.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x.toFloat(), y.toFloat(), 0))
        }
        val bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        board.draw(Canvas(bitmap))
        // (100, 50) lies on the first stroke, (50, 150) on the second, and (100, 150) on neither,
        // so the first stroke survives the second and is drawn in the paint's default black.
        assertEquals(listOf(Color.BLACK, Color.BLACK, Color.TRANSPARENT), listOf(bitmap.getPixel(100, 50), bitmap.getPixel(50, 150), bitmap.getPixel(100, 150)))
    }

    @Test
    fun calculatorComputesAndClears() {
        val layout = start().started(CalculatorActivity::class.java, R.id.calculator_item) as ViewGroup
        val shown = listOf("2+3×4=", "C7÷0=", "C").map { keys ->
            keys.forEach { layout.getChildAt(1).press(it.toString()) }
            (layout.getChildAt(0) as TextView).text.toString()
        }
        // 2+3×4 gives 14 because × binds first, 7÷0 gives 错误, and C alone empties the display;
        // each leading C clears the previous result.
        assertEquals(listOf("14", "错误", ""), shown)
    }

    @Test
    fun calculatorRules() = assertEquals("2.5", CalculatorActivity.evaluate("8−6÷4×3−1"))

    class ImageStore : ContentProvider() {
        override fun query(uri: Uri, columns: Array<out String>?, where: String?, args: Array<out String>?, order: String?) =
            MatrixCursor(arrayOf(Media.DATA)).apply { addRow(arrayOf(File(context!!.cacheDir, "bg.png").path.takeIf { uri.lastPathSegment == "7" })) }
        override fun onCreate() = true
        override fun getType(uri: Uri) = null
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, where: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, where: String?, args: Array<out String>?) = 0
    }

    /**
     * The test image is 3 by 5, so a height of 5 shows it became the background.
     */
    private fun backgroundHeight(main: MainActivity) = (main.requireViewById<View>(R.id.bg_image).background as BitmapDrawable).bitmap.height

    private fun askAndAnswer(main: MainActivity, answer: Int) {
        main.tap(R.id.change_bg_button)
        // The tap must show this toast, leading space included, before any answer.
        assertEquals(" 请到设置里打开存储权限", ShadowToast.getTextOfLatestToast())
        val asked = shadowOf(main).lastRequestedPermission
        if (answer == PERMISSION_GRANTED) shadowOf(main.application).grantPermissions(WRITE_EXTERNAL_STORAGE)
        // Feeds the answer back with the request code and permissions the activity asked with.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(answer))
    }

    @Test
    fun pickedBackgroundIsShownAndRestored() {
        var main = start()
        // PNG ignores the quality argument, so 0 still stores a lossless 3 by 5 image.
        File(main.cacheDir, "bg.png").outputStream().use { Bitmap.createBitmap(3, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 0, it) }
        Robolectric.setupContentProvider(ImageStore::class.java, "media")
        askAndAnswer(main, PERMISSION_GRANTED)
        fun pick(id: Int) = shadowOf(main).run {
            val intent = nextStartedActivityForResult.intent
            // Intent has no value equality, so both are compared as URI strings.
            assertEquals(Intent(Intent.ACTION_PICK, Media.EXTERNAL_CONTENT_URI).toUri(0), intent.toUri(0))
            receiveResult(intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/media/$id")))
        }
        pick(7)
        assertEquals(5, backgroundHeight(main))
        main = start()
        // A fresh MainActivity shows the same image, so the choice was stored.
        assertEquals(5, backgroundHeight(main))
        // A picked image without a path keeps the background
        main.tap(R.id.change_bg_button)
        pick(8)
        assertEquals(5, backgroundHeight(main))
    }

    @Test
    fun systemIsAskedForStorageOnlyOnce() {
        askAndAnswer(start(), PERMISSION_DENIED)
        val main = start()
        main.tap(R.id.change_bg_button)
        assertEquals(" 请到设置里打开存储权限", ShadowToast.getTextOfLatestToast())
        // After one denial, the relaunched activity shows the toast again but requests nothing.
        assertNull(shadowOf(main).lastRequestedPermission)
    }
}
