package com.fenbeto.firstbirthdaycardmaker.ui.Activity;

import androidx.appcompat.app.AppCompatActivity;

public class AddStickerActivity extends AppCompatActivity {
}
