// Stand-in for the cocos2d-x engine's activity: the engine (its GL view and renderer) is not
// rebuilt here, so the game's activity runs as a plain Android Activity.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity
{
}
