/*
 * Renders a resolved message as one HTML string by walking its fragments in order and appending a
 * markup piece for each. Each fragment's style object is round-tripped through JSON into a
 * StyleDef, and appendStyle writes only the style properties that are non-null. Text values, link
 * targets and image sources pass through escapeHtml, and the fragment type decides which tag is
 * built.
 */
package com.galvavik.themeservice.api.resolver;

import com.galvavik.core.util.JsonUtil;
import com.galvavik.themeservice.domain.StyleDef;

public class HTMLMessageFormat implements MessageFormat {

    /**
     * Maps the five HTML-special characters to entities and copies every other character.
     * String.valueOf turns null into the text "null". For example, a<b & "c" becomes a&lt;b &amp;
     * &quot;c&quot;.
     */
    private static String escapeHtml(Object value){
        String s = String.valueOf(value);
        StringBuilder out = new StringBuilder(s.length());
        for(char c : s.toCharArray()){
            switch (c){
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * A null property is left out entirely rather than written as an empty declaration; the
     * pattern's %s receives the value's string form.
     */
    private void appendStyle(StringBuilder sb , String stylePattern , Object styleObj){
        if(styleObj != null){
            sb.append(String.format(stylePattern , styleObj));
        }
    }

    @Override
    public String format(ResolvedMessage message) {
        StringBuilder sb = new StringBuilder();
        for(ResolvedMessage.Fragment fragment : message.getFragments()){
            // The JSON round trip turns a map or bean style into a StyleDef. A null result falls
            // back to one parsed from an empty object, so the getters below always have an object
            // to call.
            StyleDef style = JsonUtil.fromJson(JsonUtil.toJson(fragment.getStyle()) , StyleDef.class);
            if(style == null){
                style = JsonUtil.fromJson("{}" , StyleDef.class);
            }
            // A fragment type with no matching case appends nothing.
            switch (fragment.getType()){
                case Text:
                    sb.append("<span style='");
                    // For example, fontSize 14px and fontColor #333 with the rest null give <span
                    // style='font-size:14px; color:#333; '>.
                    appendStyle(sb , "font-size:%s; " , style.getFontSize());
                    appendStyle(sb , "font-family:%s; " , style.getFontFamily());
                    appendStyle(sb , "color:%s; " , style.getFontColor());
                    appendStyle(sb , "font-weight:%s; " , style.getFontWeight());
                    appendStyle(sb , "font-style:%s; " , style.getFontStyle());
                    sb.append("'>");
                    sb.append(escapeHtml(fragment.getValue()));
                    sb.append("</span>");
                    break;
                case Image:
                    sb.append("<img ");
                    appendStyle(sb , "width='%s' " , style.getWidth());
                    appendStyle(sb , "height='%s' " , style.getHeight());
                    appendStyle(sb , "style='%s' " , style.getImageStyle());
                    sb.append("src='");
                    sb.append(escapeHtml(fragment.getValue()));
                    sb.append("'/>");
                    break;
                case Url:
                    sb.append("<span style='");
                    appendStyle(sb , "font-size:%s; " , style.getFontSize());
                    appendStyle(sb , "font-family:%s; " , style.getFontFamily());
                    appendStyle(sb , "color:%s; " , style.getFontColor());
                    appendStyle(sb , "font-weight:%s; " , style.getFontWeight());
                    appendStyle(sb , "font-style:%s; " , style.getFontStyle());
                    sb.append("'>");
                    // The anchor sits inside a span that carries the same font styles as a Text
                    // fragment.
                    sb.append("<a href='");
                    sb.append(escapeHtml(fragment.getUrl()));
                    sb.append("'>");
                    sb.append(escapeHtml(fragment.getValue()));
                    sb.append("</a>");
                    sb.append("</span>");
                    break;
                case RandomImage:
                    sb.append("<img ");
                    appendStyle(sb , "width='%s' " , style.getWidth());
                    appendStyle(sb , "height='%s' " , style.getHeight());
                    sb.append("src='");
                    // the fragment value is the index of the chosen image
                    sb.append(escapeHtml(fragment.getImages().get(((Number)fragment.getValue()).intValue())));
                    sb.append("'/>");
                    break;
                case Animation:
                    // The value is appended as it is, without escaping, so it goes out as markup.
                    sb.append(fragment.getValue());
                    break;
            }
        }
        return sb.toString();
    }
}
