package com.gz.goldcoin.ui.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Placeholder for the screen another area brings in (opened by name from the rooms).
 */
public class OnlineCustomerServiceActivity extends AppCompatActivity {
}
