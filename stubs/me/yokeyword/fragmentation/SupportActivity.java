package me.yokeyword.fragmentation;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for the Fragmentation library's base activity (not on Maven Central): the app uses it
 * only as a superclass.
 */
public class SupportActivity extends AppCompatActivity {
}
