package jalsaza.pack.crazy8szoo;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/** The frame loop: while running, moves the cards and draws the panel on its surface. */
public class CardThread extends Thread {

	private SurfaceHolder _surfaceHolder;
	private Panel _panel;
	private volatile boolean _run = false;

	public CardThread(Panel panel) {
		_panel = panel;
		_surfaceHolder = panel.getHolder();
	}

	public void setRunning(boolean run) {
		_run = run;
	}

	@Override
	public void run() {
		while (_run) {
			Canvas c = _surfaceHolder.lockCanvas(null);
			if (c == null)
				continue;
			try {
				// Any thread that locks the same holder, such as a new deal, waits until this
				// frame is moved and drawn.
				synchronized (_surfaceHolder) {
					_panel.updatePhysics();
					_panel.onDraw(c);
				}
			} finally {
				// In finally so the canvas is posted back even when drawing throws.
				_surfaceHolder.unlockCanvasAndPost(c);
			}
		}
	}
}
