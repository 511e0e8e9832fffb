package com.cyvanix.forum.sudoku.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.cyvanix.forum.sudoku.TJApplication

class DeepLinkingActivity : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When isRunActivity is set this only closes; otherwise it opens LauncherActivity and then
        // closes.
        if(TJApplication.isRunActivity){
            finish()
        }else{
            startActivity(Intent(this,LauncherActivity::class.java))
            finish()
        }
    }

}
