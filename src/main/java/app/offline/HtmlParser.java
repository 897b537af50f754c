/*
 * Turns html into a Spanned while letting a caller handle or replace any tag, by taking over the
 * SAX stream that Html.fromHtml is parsing. parse prepends a dummy unknown tag so that Html calls
 * handleTag before any real content. handleTag then installs this object as the reader's content
 * handler and keeps Html's own handler as wrapped, so from then on every SAX event passes through
 * here. The claimed deque mirrors element nesting, so each end tag is forwarded to Html only when
 * its start was. Html and the TagHandler write into the same Editable.
 */
package app.offline;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import java.util.ArrayDeque;

/**
 * Html.fromHtml with a tag handler that sees every tag with its attributes: on the first unknown
 * tag it takes over the parser's content handler and offers each element to the TagHandler first;
 * elements it does not claim go on to Html's own handling.
 */
public class HtmlParser implements Html.TagHandler, ContentHandler {

    public interface TagHandler {
        /** attributes is null for closing tags; true claims the tag from Html. */
        boolean handle(boolean opening, String tag, Editable output, Attributes attributes);
    }

    public static Spanned parse(String html, TagHandler handler) {
        // <inject/> is an element Html does not know, and that is what makes it reach handleTag.
        return Html.fromHtml("<inject/>" + html, null, new HtmlParser(handler));
    }

    public static String getAttribute(Attributes attributes, String name) {
        return attributes == null ? null : attributes.getValue(name);
    }

    private final TagHandler handler;
    private final ArrayDeque<Boolean> claimed = new ArrayDeque<>();
    private ContentHandler wrapped;
    private Editable text;

    private HtmlParser(TagHandler handler) {
        this.handler = handler;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Only the first call takes over; later unknown tags reach here through wrapped and are
        // ignored.
        if (wrapped == null) {
            text = output;
            wrapped = xmlReader.getContentHandler();
            xmlReader.setContentHandler(this);
            // Stands for the element that was being opened at takeover, whose start Html already
            // saw; its end pops this entry and is forwarded.
            claimed.addLast(Boolean.FALSE);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        // localName is what the TagHandler receives as the tag.
        boolean isClaimed = handler.handle(true, localName, text, atts);
        claimed.addLast(isClaimed);
        if (!isClaimed) {
            wrapped.startElement(uri, localName, qName, atts);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (!claimed.removeLast()) {
            wrapped.endElement(uri, localName, qName);
        }
        // The TagHandler hears of every close after Html's handling, claimed or not, including the
        // injected tag's close even though its opening was never offered.
        handler.handle(false, localName, text, null);
    }

    @Override
    public void setDocumentLocator(Locator locator) {
        wrapped.setDocumentLocator(locator);
    }

    @Override
    public void startDocument() throws SAXException {
        wrapped.startDocument();
    }

    @Override
    public void endDocument() throws SAXException {
        wrapped.endDocument();
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        wrapped.startPrefixMapping(prefix, uri);
    }

    @Override
    public void endPrefixMapping(String prefix) throws SAXException {
        wrapped.endPrefixMapping(prefix);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        wrapped.characters(ch, start, length);
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        wrapped.ignorableWhitespace(ch, start, length);
    }

    @Override
    public void processingInstruction(String target, String data) throws SAXException {
        wrapped.processingInstruction(target, data);
    }

    @Override
    public void skippedEntity(String name) throws SAXException {
        wrapped.skippedEntity(name);
    }
}
