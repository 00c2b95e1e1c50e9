import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageItem2 extends Widget{
	
	public int padding = 0;
	public Image image;
	public boolean centered  = false;
	public boolean rightAligned  = false;
	/**
	 * Padding is added below the image. Without an image the item takes no height.
	 */
	public final int getHeight(){
		//display nothing if the image has not been loaded
		if(image != null){
			return image.getHeight() + padding;
		}else{
			return 0;
		}

	}
	

	public final void paint(Graphics g,int offset,int line,int layoutWidth){
		
		if(image != null){
			screenY = positionY + line - offset; 
			if(centered){
				// With centered, or without either flag, the image is centred horizontally. With
				// rightAligned, the right edge is at the screen width.
				g.drawImage(image, AppMidlet.screenWidth / 2, screenY, Graphics.HCENTER|Graphics.TOP);
			}else if(rightAligned){
				g.drawImage(image, AppMidlet.screenWidth, screenY, Graphics.RIGHT|Graphics.TOP);
			}else{
				g.drawImage(image, AppMidlet.screenWidth / 2, screenY, Graphics.HCENTER|Graphics.TOP);
			}
		}

		
	}
	
	//do nothing
	public final void onUpdate(int key){}
	//activate only if taller than the screen, otherwise scroll it into view
	public final boolean canActivate(){	
		// Focusable only when enabled and taller than the screen minus one scroll step. E.g. a
		// 310px image with step 20 on a 320px screen: 330 > 320.
		visible = getHeight() + GameView.fontHeight > AppMidlet.screenHeight && enabled;
		if(!visible){
			// Otherwise each call scrolls one step toward the image.
			if(screenY < owner.viewTop){
				owner.scrollBy(0 - GameView.fontHeight);
			}else if(screenY + getHeight() > owner.viewBottom){
				owner.scrollBy(GameView.fontHeight);
			}
		}
		return visible;
	}
}
