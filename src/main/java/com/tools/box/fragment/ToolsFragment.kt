/*
 * Hosts a tools screen: it inflates the layout, restores a saved background image, and wires each
 * tile to a random tip dialog, a text-loop input dialog, or a calculator, draw or eat activity.
 * The background can be changed by picking a gallery image. That flow checks storage permission
 * first; if the system has to ask, the permission result callback starts the picker. The gallery
 * result is turned into a file path, which is stored in a preference so the next view creation
 * reloads it.
 */
package com.tools.box.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.tools.box.CalculatorActivity
import com.tools.box.TextLoopActivity
import com.tools.box.ThemeStyles
import com.tools.box.databinding.ToolsBinding
import com.tools.box.tools.DrawActivity
import com.tools.box.tools.EatActivity
import com.tools.box.utils.InputDialog
import com.tools.box.utils.Preference
import com.tools.box.utils.TipDialog
import kotlin.random.Random

class ToolsFragment : Fragment() {
    /**
     * Only compared in onActivityResult; it has the same value as permissionRequestCode, but each
     * code is checked in a different callback.
     */
    private val pickRequestCode = 2
    private var binding: ToolsBinding? = null
    private val permissionRequestCode = 2
    /**
     * Persisted through a preference, so once any permission result has arrived, later denied
     * attempts only show the toast and never reopen the system dialog.
     */
    private var permissionAsked: Boolean by Preference("is_bt_read_premiss", false)
    private val tips = ArrayList<String>()
    /**
     * Returns true only when the permission is already granted. On false, the caller must wait for
     * onRequestPermissionsResult, which starts the picker itself if the user grants.
     */
    private fun requestStoragePermission(requestCode: Int): Boolean {
        if (ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            Toast.makeText(requireActivity(), "请开启存储权限后再次重试哦～", Toast.LENGTH_SHORT).show()

            // Only ask the system once; later attempts just show the toast
            if (!permissionAsked) {
                requestPermissions(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    requestCode
                )
            }

            return false
        }

        return true
    }

    /**
     * Appends to the tips list field; showRandomTip draws from whatever this has added.
     */
    private fun loadTips() {
        tips.add("无论有多困难，都坚强地抬头挺胸，人生是一场醒悟，不要昨天，不要明天，只要今天。活在当下，放眼未来。人生是一种态度，心静自然天地宽。不一样的你我，不一样的心态，不一样的人生")
        tips.add("面对生活，我们应该勇敢。不要被生活中的挫折，困难打败。面临困难，我们要勇敢向前走，不畏艰巨，因为希望在前面！狭路相逢勇者胜，只有战胜了困难，才能到达成功的顶峰")
        tips.add("在友谊面前，人与人之间，犹如星与星之间，不是彼此妨碍，而是互相照耀")
        tips.add("天上星亮晶晶，对你思念不曾停，脑中全是你身影，小小短信表深情。愿把心声谱成曲，浪漫夜晚请你听，对你终生难忘情，天涯海角永同行")
        tips.add("人世间的每一分温暖和友情，朋友间的每一个牵挂和祝福，都是心灵与心灵的交融！我珍惜我生命中每一个与我有缘的朋友！")
        tips.add("如果友谊一旦破坏了，连爱情也不能够再使它恢复")
        tips.add("将过去抱的太紧，就会腾不出手来拥抱现在。与其伤心回忆，不如微笑遗忘。")
        tips.add("人生无法预测，结局无法改变，生活就是皮鞭，每一天都在鞭策")
        tips.add("快乐不是因为得到的多而是因为计较的少！")
        tips.add("路有点长，夜有点微凉，心情迷迷茫茫，和寂寞交换沮丧，天边星辰，忽明又忽暗，哪一颗最能照亮心房？")
        tips.add("我一定要，马上行动，决不放弃")
        tips.add("咱们什么都没有，唯一的本钱就是青春。梦想让我与众不一样，奋斗让我改变命运！")
        tips.add("已经记不起日期，只记得你忽忽地离去，你的背影突然间出现在我的脑海里，不是不舍，也不是无奈，有的只是你摔门而去的声音。")
        tips.add("人间总是充满了奇迹，在某一个瞬间你忽然决定要对某人动心，可能是因为一丝微笑，一个低头或者一点挑眉")
        tips.add("你想成为幸福的人吗?但愿你，首先学会勤奋。你想拥有勤奋吗?但愿你，请别浪费时间。因为，时间是幸福的链条，一生为你滚出无限的幸福。 世界上最宝贵的除了良好的心里素质，还有一个东西，就是勤奋。最宝贵的勤奋，不光是身体上的勤奋，而是精神上的勤奋。")
        tips.add("能牵手时，不要只肩并肩。能拥抱时，不要只牵手。爱就好好爱。要分手就不要拖拖踏踏，要放开就不要犹犹豫豫。")
        tips.add("看着很容易的事，实际上做起来往往是很不容易的。除了少许的天份之外，大多是靠努力得来的：三分天才，七分努力。是成功不变的法则，一个不愿或不肯努力的人，比起原地踏步，还要糟糕，所以你要好好的去把握一分一秒的时刻。")
        tips.add("阳光的午后，微风习习。一杯茶，一把竹椅，一本书，多悠闲的日子。")
        tips.add("一次痛彻心扉的经历，抵得过千百次的告诫")
        tips.add("坚持自己的梦想，即使没有翅膀也能飞翔。")
    }

    private fun showRandomTip(fragment: ToolsFragment, view: View) {
        // The upper bound is exclusive, so with the 20 tips loaded the index runs from 0 to 19.
        val index = Random.nextInt(0, tips.size)
        val tip = tips[index]
        showTipDialog(tip)
    }

    private fun openCalculatorActivity(fragment: ToolsFragment, view: View) {
        val i = Intent(fragment.requireActivity(), CalculatorActivity::class.java)
        fragment.requireActivity().startActivity(i)
    }

    private fun onPickImageClick(fragment: ToolsFragment, view: View) {
        // On false, the user sees this method's toast plus the one inside
        // requestStoragePermission.
        if (fragment.requestStoragePermission(fragment.permissionRequestCode)) {
            fragment.pickImage()
        } else {
            Toast.makeText(requireActivity(), " 请到设置里打开存储权限", Toast.LENGTH_SHORT).show()
        }
    }

    private fun onTextLoopClick(fragment: ToolsFragment, view: View) {
        fragment.showInputDialog()
    }

    private fun openDrawActivity(fragment: ToolsFragment, view: View) {
        val i = Intent(fragment.requireActivity(), DrawActivity::class.java)

        fragment.requireActivity().startActivity(i)
    }

    private fun openEatActivity(fragment: ToolsFragment, view: View) {
        val i = Intent(fragment.requireActivity(), EatActivity::class.java)
        // The page is a bundled asset, passed under the key that EatActivity reads.
        i.putExtra(EatActivity.urlKey, "file:///android_asset/game/jintianchishenme/index.html")
        fragment.requireActivity().startActivity(i)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView has set binding, so the binding?. calls in initViews find the
        // inflated views.
        initViews()
    }

    private fun initViews() {
        loadTips()
        // The stored path defaults to empty, which skips restoring any background.
        if (!TextUtils.isEmpty(locationBg)) {
            setBackgroundImage(locationBg)
        }

        binding?.titleBar?.apply {
            back.visibility = View.GONE
            title.text = "睿知工具"
        }

        binding?.eatItem?.setOnClickListener {
            openEatActivity(this, it)
        }

        binding?.drawItem?.setOnClickListener {
            openDrawActivity(this, it)
        }

        binding?.textLoopItem?.setOnClickListener {
            onTextLoopClick(this, it)
        }

        binding?.tipsItem?.setOnClickListener {
            showRandomTip(this, it)
        }

        binding?.calculatorItem?.setOnClickListener {
            openCalculatorActivity(this, it)
        }

        binding?.changeBgButton?.setOnClickListener {
            onPickImageClick(this, it)
        }
    }

    /**
     * The result comes back through onActivityResult, matched by pickRequestCode.
     */
    private fun pickImage() {
        startActivityForResult(
            Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            ), pickRequestCode
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding is kept in the field so later callbacks, such as setBackgroundImage after a
        // pick, can reach the views.
        val b = ToolsBinding.inflate(inflater)
        binding = b
        return b.root
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick, or one without data, does nothing and leaves the current background.
        if (requestCode == pickRequestCode) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val uri = data.data
                val projection = arrayOf(MediaStore.Images.Media.DATA)

                // Get the cursor
                if (uri == null) {
                    return
                } else {
                    // Asks the content resolver for the image's file-system path column instead of
                    // reading the image through the URI.
                    val cursor: Cursor? =
                        requireActivity().contentResolver.query(uri, projection, null, null, null)
                    // Move to first row
                    cursor?.use {
                        if (!it.moveToFirst()) return
                        val columnIndex: Int = it.getColumnIndex(projection[0])
                        // A null path means no file could be resolved, so the background stays
                        // unchanged.
                        val imagePath: String = it.getString(columnIndex) ?: return
                        setBackgroundImage(imagePath)
                    }
                }
            }
        }
    }

    /**
     * The path is saved before decoding, so it is reapplied on the next view creation whatever
     * this decode yields.
     */
    private fun setBackgroundImage(imagePath: String) {
        locationBg = imagePath
        val drawable = Drawable.createFromPath(imagePath)
        // Does nothing when the view has no binding.
        binding?.bgImage?.let { it.background = drawable }
    }

    /**
     * Backed by a preference, so the chosen image path survives restarts and is read again in
     * initViews.
     */
    private var locationBg: String by Preference("save_location_img", "")

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Recorded for any result, granted or not, so requestStoragePermission will not prompt
        // again.
        permissionAsked = true
        // Checks only the first grant, since exactly one permission was requested; a grant
        // continues straight into the picker.
        if (permissionRequestCode == requestCode && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.i("onRequestPermissionsResult===", "请求权限成功！！！")
            pickImage()
        }
    }

    private fun showInputDialog() {
        // An empty confirmation shows a toast and keeps the user here; otherwise the text is sent
        // to TextLoopActivity under "inputText".
        val listener = object : InputDialog.InputListener {
            override fun onConfirm(txt: String) {
                if (TextUtils.isEmpty(txt)) {
                    Toast.makeText(requireActivity(), "输入内容不能为空", Toast.LENGTH_LONG).show()
                } else {
                    val i = Intent(requireActivity(), TextLoopActivity::class.java)
                    i.putExtra("inputText", txt)
                    requireActivity().startActivity(i)
                }
            }

            override fun onCancel() {

            }
        }

        val dialog = InputDialog(requireActivity(), ThemeStyles.dialog)
        dialog.show()
        // The listener is attached after show, so it is in place before any button can be tapped.
        dialog.setListener(listener)
    }

    private fun showTipDialog(s: String) {
        val dialog = TipDialog(requireActivity(), ThemeStyles.dialog)
        dialog.setTip(s)
        dialog.show()
        // TipListener ignores both buttons, so the dialog only displays the tip.
        dialog.setListener(TipListener())
    }

    companion object {
        /**
         * Caches one fragment for the process, so repeated get calls return the same object and
         * its tips list.
         */
        private var instance: ToolsFragment? = null

        fun get(): ToolsFragment {
            // The is check works as a null check here, and the instance is created lazily on first
            // use.
            if (instance is ToolsFragment) {
                return instance as ToolsFragment
            } else {
                instance = ToolsFragment()
                return instance as ToolsFragment
            }
        }
    }

    /**
     * A no-op listener passed to TipDialog in showTipDialog.
     */
    class TipListener : TipDialog.Listener {
        override fun onConfirm(txt: String) {

        }

        override fun onCancel() {

        }
    }
}
