/*
 * Lockscreen music-control group built from theme XML. parse reads position and visibility
 * expressions and collects MusicImage, MusicText and MusicButton children. It keeps the album
 * cover, the title and singer texts and the play and pause buttons, each found by name. Callers
 * then push the cover bitmap, text and enabled state through the setters, and each setter skips a
 * part the theme did not declare. When the manager reports music unsupported, child tags are
 * skipped and parse returns false.
 */
package unnamed;

import org.xmlpull.v1.XmlPullParser;

import com.quadetia.element.ImageElement;
import com.quadetia.element.TextElement;

public class MusicControlWidget extends ElementGroup {

    public static final String MUSIC_CONTROL = "MusicControl";

    public boolean enabled;
    private ImageElement albumCover;
    private TextElement displayText;
    private TextElement singerText;
    private MusicButton playButton;
    private MusicButton pauseButton;

    public MusicControlWidget(EngineUtil engineUtil) {
        super(engineUtil);
    }

    /**
     * Reads this element's attributes, then its children, up to the end tag named tagName. Returns
     * false when music is unsupported or the XML cannot be read, and then x, y and visibility
     * stay unbound.
     */
    @Override
    public boolean parse(XmlPullParser parser, String tagName) {
        try {
            name = parser.getAttributeValue(null, "name");
            x = new ExpressionValue(engineUtil, "x", parser.getAttributeValue(null, "x"), 0.0F, null, true);
            y = new ExpressionValue(engineUtil, "y", parser.getAttributeValue(null, "y"), 0.0F, null, true);
            visibility = new ExpressionValue(engineUtil, "visibility", parser.getAttributeValue(null, "visibility"), 1.0F, null, false);
            // Reads until the closing tag of this element
            for (int type = parser.next(); ; type = parser.next()) {
                if (type == XmlPullParser.START_TAG) {
                    // Checked per tag: with music unsupported, every child is skipped but the loop
                    // still runs to the end tag.
                    if (!engineUtil.manager.isMusicSupported())
                        continue;

                    if (parser.getName().equals("MusicImage")) {
                        ImageElement image = new ImageElement(engineUtil);
                        image.parse(parser, "MusicImage");
                        image.setParentGroup(this);
                        // Images not named music_album_cover are still parsed and parented to this
                        // group but kept in no field.
                        if (image.getName() != null) {
                            // parse by name
                            if (image.getName().equals("music_album_cover"))
                                albumCover = image;
                        }
                    } else if (parser.getName().equals("MusicText")) {
                        TextElement text = new TextElement(engineUtil);
                        text.parse(parser, "MusicText");
                        text.setParentGroup(this);
                        // Texts with other names stay parented to this group without a field.
                        if (text.getName() != null) {
                            // parse by name
                            if (text.getName().equals("music_display"))
                                displayText = text;
                            else if (text.getName().equals("music_singer"))
                                singerText = text;
                        }
                    } else if (parser.getName().equals("MusicButton")) {
                        MusicButton button = new MusicButton(engineUtil);
                        button.setGroup(this);
                        // Every button whose parse succeeds is registered in engineUtil.buttons,
                        // whatever its name; a failed parse drops it.
                        if (button.parse(parser, "MusicButton")) {
                            // parse by name
                            if ("music_play".equals(button.name))
                                playButton = button;
                            else if ("music_pause".equals(button.name))
                                pauseButton = button;
                            engineUtil.buttons.add(button);
                        }
                    } else {
                        continue;
                    }
                } else if (type == XmlPullParser.END_TAG) {
                    // Closing tags with other names are passed over; only tagName ends the loop.
                    if (parser.getName().equals(tagName)) {
                        if (engineUtil.manager.isMusicSupported()) {
                            x.bind(this);
                            y.bind(this);
                            visibility.bind(this);
                            return true;
                        }
                        return false;
                    }
                }
            }
        } catch (Throwable th) {
            // Buttons registered before the failure stay in engineUtil.buttons.
            th.printStackTrace();
            return false;
        }
    }

    public void applyCover(CachedBitmap bitmapResource) {
        if (albumCover != null)
            albumCover.setBitmap(bitmapResource);
    }

    public void setDisplayText(String text) {
        if (displayText != null)
            displayText.setText(text);
    }

    public void setSingerText(String text) {
        if (singerText != null)
            singerText.setText(text);
    }

    /**
     * The flag is stored even when neither button exists, so enabled always reflects the last
     * call.
     */
    public void setControlsEnabled(boolean enabled) {
        this.enabled = enabled;
        if (playButton != null)
            playButton.setEnabled(enabled);
        if (pauseButton != null)
            pauseButton.setEnabled(enabled);
    }
}
