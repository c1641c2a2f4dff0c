package app.chart

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.handlers.ChoiceDialogListener
import tw.com.alvato.hishipping.ui.home.AnalysisSummaryTableFragment

/**
 * Mode 0 opens the store picker. Every other mode loads the report once write-storage permission
 * is granted.
 */
class AnalysisTableClickListener(val fragment: AnalysisSummaryTableFragment, val mode : Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                val storeNames = fragment.storeNames
                // setItems hands the tapped position to the listener, so the list order must match
                // storeNames.
                val arrayStoreNames = storeNames.toTypedArray()
                AlertDialog.Builder(fragment.requireContext()).setTitle("選擇賣場")
                    .setItems(arrayStoreNames, ChoiceDialogListener(fragment, 1))
                    .show()
            }
            else -> {
                // The branch runs only when the check result equals PERMISSION_GRANTED. Otherwise
                // both storage permissions are requested. From Android 10 the download manager
                // saves to Downloads without that permission, which is no longer granted there.
                when (PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) PackageManager.PERMISSION_GRANTED
                    else ContextCompat.checkSelfPermission(fragment.requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) -> {
                        fragment.loadReport()
                    }
                    else -> {
                        // 尚未取得權限，詢問是否要授權
                        fragment.permissionLauncher.launch(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE))
                    }
                }
            }
        }
    }
}
