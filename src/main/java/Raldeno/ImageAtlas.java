package Raldeno;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Static registry of frames cut from atlas images, looked up by a path of the form "/name.png".
 */
public final class ImageAtlas
{
	/** Slots of all loaded atlas images. */
	private static Vector slots = null;

	/** ImageAtlas constructor. */

	ImageAtlas()
	{
		// Constructing an instance discards every registered frame.
		if(slots!=null)
		{
			slots=null;
		}
	}
	
	/** Loads images from file and adds them to the atlas.<br>
	<br>
	 * Loads images from specified files and adds them to the atlas.<br>
	<br>
	 * Data file must be outlined this way:<br>
	<br>
	 * {FRAME_IMAGE_FILE_1} {FRAME_IMAGE_X} {FRAME_IMAGE_Y} {FRAME_IMAGE_WIDTH} {FRAME_IMAGE_HEIGHT}<br>
	<br>
	 * ...<br>
	<br>
	 * {FRAME_IMAGE_FILE_N} {FRAME_IMAGE_X} {FRAME_IMAGE_Y} {FRAME_IMAGE_WIDTH} {FRAME_IMAGE_HEIGHT}<br>
	<br>
	 * @param atlasFile Name of file with atlas data.
	 * @param atlasImage Path of the atlas image the frames are cut from. */

	public static void load(String atlasFile, String atlasImage)
	{		
		// Counts the existing slots so that only slots added by this call are cropped from this
		// atlas image.
		int oldelements=0;
		if(slots!=null)
		{
			oldelements=slots.size();
		}
		
		StringBuffer filedata;
		InputStream filestream;
		
		// atlasFile should be an absolute resource path; a relative name resolves against the
		// java.lang package.
		filestream=(filedata=new StringBuffer()).getClass().getResourceAsStream(atlasFile);

		try
		{
			int i;
			while((i=filestream.read())!=-1)
			{
				// Each byte becomes one char, so the file is read as single-byte text.
				filedata.append((char)i);
			}
		}
		catch(IOException e) {}
		
		try
		{
			filestream.close();
		}
		catch(IOException e){};
		filestream=null;
		
		StringBuffer linebuffer;
		Vector lines=new Vector();
		
		char ch;

		linebuffer=new StringBuffer();
		
		final int len=filedata.length();

		for(int p=0;p<len;p++)
		{
			// "\r", "\n" and "\r\n" each end one line. A blank line still becomes an entry and
			// reaches parseInt as an empty string, which throws.
			if((ch=filedata.charAt(p))=='\r'||ch=='\n')
			{
				lines.addElement(linebuffer.toString());

				linebuffer.delete(0,filedata.length());
				
				if(ch=='\r'&&p+1<len&&filedata.charAt(p+1)=='\n') p++;
				
				continue;
			}				
 				
			linebuffer.append(ch);
		}
		if(linebuffer.length()>0)
		{
			lines.addElement(linebuffer.toString());
			linebuffer.delete(0,filedata.length());
		}
		filedata=null;
		linebuffer=null;

		if(slots==null)
		{
			slots=new Vector();
		}

		int n,m;
		for(int l=0;l<lines.size();l++)
		{
			String line;
			int linelen;
			linelen=(line=(String)lines.elementAt(l)).length();
			Slot slot=new Slot();
			StringBuffer name=new StringBuffer();

		n=0;
		for(m=0;m<linelen;m++)
		{
			if((ch=line.charAt(m))==' ')
			{
				// The first field gets "/" and ".png" added, so "hud_time" is stored as
				// "/hud_time.png".
				slot.source = (new StringBuffer().append(new String("/")).append(name.toString()).append(new String(".png")).toString());
				n=m+1;
				name.delete(0,name.length());
				break;
			}
			else
			{
				name.append(ch);
			}
		}

		for(m=n;m<linelen;m++)
		{
			if((ch=line.charAt(m))==' ')
			{
				slot.x=Integer.parseInt(name.toString());
				n=m+1;
				name.delete(0,name.length());
				break;
			}
			else
			{
				name.append(ch);
			}
		}
		
		for(m=n;m<linelen;m++)
		{
			if((ch=line.charAt(m))==' ')
			{
				slot.y=Integer.parseInt(name.toString());
				n=m+1;
				name.delete(0,name.length());
				break;
			}
			else
			{
				name.append(ch);
			}
		}
			
		for(m=n;m<linelen;m++)
		{
			if((ch=line.charAt(m))==' ')
			{
				slot.width=Integer.parseInt(name.toString());
				n=m+1;
				name.delete(0,name.length());
				break;
			}
			else
			{
				name.append(ch);
			}
		}
		
		// The rest of the line is the height.
		for(m=n;m<linelen;m++)
		{
			name.append(line.charAt(m));
		}
			
		// Fields must be separated by exactly one space. Everything after the fourth space is the
		// height.
		slot.height=Integer.parseInt(name.toString());
			
		name.delete(0,name.length());
		
		slots.addElement(slot);

					slot=null;

		}
		
		lines = null;

		Image image = null;
		
		try { image=Image.createImage(atlasImage); } catch(Exception e) {}
	
		final int imageWidth=image.getWidth();
		final int imageHeight=image.getHeight();
		// The whole atlas is held as ints. A 256x256 image takes 65,536 ints, or 256 KB.
		int[] rgb_array=new int[imageWidth*imageHeight];
	
		image.getRGB(rgb_array,0,imageWidth,0,0,imageWidth,imageHeight);

		image=null;
		
		Slot s;
		int h=slots.size();
		for(int x=oldelements;x<h;x++)
		{
			s=(Slot)slots.elementAt(x);
			s.image=cropImage(rgb_array,imageWidth,s.x,s.y,s.width,s.height);
		}
	}

	private static Image cropImage(int[] rgb_array,int data_width,int x,int y,int w,int h)
	{
		int temp[]=new int[w*h];
	
	    for(int yj=0;yj<h;yj++)
	    {
		    for(int xj=0;xj<w;xj++)
		    {
			    // Frames must lie inside the atlas image, or the index runs past rgb_array.
			    temp[yj*w+xj]=rgb_array[(y+yj)*data_width+x+xj];
		    }
		}

	    // Alpha is kept in the cropped frame.
	    return Image.createRGBImage(temp,w,h,true);
    }
    

    /** Removes image from the atlas.<br>
	<br>
	 * Removes image from the atlas.
	<br>
	 * @return 1 if removed, 0 otherwise.
	 * @param source path of the image
	 */

	public static int remove(String source)
	{
		if(slots==null)
		{
			return 0;
		}
		int h=slots.size();
		Slot s;
		for(int x=0;x<h;x++)
		{
			s=(Slot)slots.elementAt(x);
			if(source.equals(s.source))
			{
				// Only the first matching slot is removed.
				slots.removeElementAt(x);
				return 1;
			}
		}
		return 0;
	}
    

    /** Returns loaded image.<br>
	<br>
	 * Returns loaded image.
	<br>
	 * @return image of the selected object
	 * @param source source of the image
	 */
	public static Image getImage(String source)
	{
		if(slots==null)
		{
			return null;
		}
		int h=slots.size();
		Slot s;
		for(int x=0;x<h;x++)
		{
			s=(Slot)slots.elementAt(x);

			// With duplicate sources, the first loaded frame wins.
			if(source.equals(s.source))
			{
				return s.image;
			}

		}

		return null;
	}
}

// END OF ImageAtlas.java
