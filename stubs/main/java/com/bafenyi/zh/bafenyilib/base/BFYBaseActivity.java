// Stand-in for the vendor's app-services SDK (bafenyi): the base activity its screens extend.
package com.bafenyi.zh.bafenyilib.base;

import androidx.appcompat.app.AppCompatActivity;

public class BFYBaseActivity extends AppCompatActivity {
}
