// SKELETON: compiles only; replace with the real class.
package com.example.searchcodeapp.activity;
import android.app.Activity;
public class MipcaActivityCapture extends Activity {}
