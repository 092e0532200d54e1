/*
 * Holds at most one BaseScreen overlay and the canvas it draws on. setScreen hands the canvas to
 * the screen and calls onEnter. update calls onEnter again, advances the screen, then drains
 * queued key events: releases go to onKeyRelease, the left soft key to onSelect, the right soft
 * key to onBack, and other keys to onKeyPress. render paints the screen and then its soft keys.
 */
package Raldeno;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ScreenManager
{
	private Canvas canvas;

	private BaseScreen screen = null;
	/**
	 * Must be set before setScreen, because the canvas is handed to a screen only at that moment.
	 */
	public final void setCanvas(Canvas p_canvas)
	{
		this.canvas = p_canvas;
	}

	public final BaseScreen getScreen()
	{
		return this.screen;
	}

	public final void setScreen(BaseScreen screen)
	{
		this.screen = screen;

		if (this.screen != null)
		{
			this.screen.setCanvas(this.canvas);
			this.screen.onEnter();
		}
	}


	public final void render(Graphics g)
	{

		 if (this.screen != null)
		 {
			 this.screen.paintScreen(g);
			 this.screen.paintSoftKeys(g);

		 }


	}



	public final void update(long deltaMillis)
	{
		// With no screen, nothing advances and queued key events stay in the queue.
		if (this.screen == null)
			return;

		// Called on every frame as well as in setScreen, so a screen's onEnter must tolerate
		// repeated calls.
		this.screen.onEnter();
		this.screen.advance(deltaMillis);

		Option        event = null;

		try {

			// The screen is checked again for each event, because a handler may replace or clear
			// it through setScreen. Later events then go to the new screen, or stay queued if it
			// is null.
			while ((event = GameView.pollKeyEvent ()) != null && this.screen != null)
			{

				if (!event.pressed)
				{
					this.screen.onKeyRelease(event.keyCode);
				}
				else
				{
					if (event.keyCode == Application.keySoftLeft)
						this.screen.onSelect();
					else if (event.keyCode == Application.keySoftRight)
						this.screen.onBack();
					else
					{
						this.screen.onKeyPress(event.keyCode);
						
						if (this.canvas != null && this.screen != null){
							this.canvas.getGameAction(event.keyCode);
						}
					}
					
				}
			}

		} catch (Exception e) {
			// Any exception ends this frame's event handling; events not yet polled wait for the
			// next frame.
			return;
		}



	}
}
