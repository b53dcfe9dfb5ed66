// Stand-in for the outside class wapvn.microedition.lcdui.Resize (not available anywhere):
// a full-screen Canvas whose subclass draws its 240x320 frame in quyet(Graphics).
package wapvn.microedition.lcdui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public abstract class Resize extends Canvas {

    protected Resize() {
        setFullScreenMode(true);
    }

    protected abstract void quyet(Graphics g);

    protected void paint(Graphics g) {
        g.setClip(0, 0, 240, 320);
        quyet(g);
    }
}
