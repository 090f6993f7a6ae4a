package pl.selbenex.mongobubbleshooter.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.PixmapPacker;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.tools.bmfont.BitmapFontWriter;

/**
 * Renders TrueType fonts to bitmap fonts once and caches them in local storage, so later starts
 * read the .fnt file and its page image instead of running FreeType again.
 */
public class FontGenerator {

	private static final String CACHE_DIR = "generated-fonts";

	/**
	 * Printable ASCII only, so one page holds even the big font.
	 */
	private static final String CHARACTERS;

	static {
		StringBuilder chars = new StringBuilder();
		for (char c = 32; c < 127; c++) {
			chars.append(c);
		}
		CHARACTERS = chars.toString();
	}

	public static FileHandle getFontFile(String fileName) {
		return Gdx.files.local(CACHE_DIR).child(fileName);
	}

	public static FileHandle getFontImageFile(String fontName) {
		return Gdx.files.local(CACHE_DIR).child(fontName + ".png");
	}

	/**
	 * Renders the font onto one page of the given size and writes fontName.fnt and its page image
	 * fontName.png to the cache.
	 */
	public static void generateFontWriteFiles(String fontName, FileHandle fontFile, int fontSize, int pageWidth, int pageHeight) {
		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(fontFile);
		PixmapPacker packer = new PixmapPacker(pageWidth, pageHeight, Pixmap.Format.RGBA8888, 2, false);
		FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
		parameter.size = fontSize;
		parameter.characters = CHARACTERS;
		parameter.packer = packer;
		FreeTypeFontGenerator.FreeTypeBitmapFontData fontData = generator.generateData(parameter);

		BitmapFontWriter.setOutputFormat(BitmapFontWriter.OutputFormat.Text);
		String[] pageRefs = BitmapFontWriter.writePixmaps(packer.getPages(), Gdx.files.local(CACHE_DIR), fontName);
		BitmapFontWriter.writeFont(fontData, pageRefs, getFontFile(fontName + ".fnt"),
				new BitmapFontWriter.FontInfo(fontName, fontSize), pageWidth, pageHeight);

		packer.dispose();
		generator.dispose();
	}
}
