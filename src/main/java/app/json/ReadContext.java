/*
 * Tracks one level of nesting while a Jackson token stream is read through a TokenFilter, chaining
 * contexts from the root downward via parent links. Each context reuses a single child object,
 * which createArrayChild and createObjectChild reset instead of allocating anew. nextLocation
 * advances the array or root index and asks the filter whether the next value is included.
 * nextToken hands back a START token the first time if the context was not started, and then a
 * FIELD_NAME once after each setFieldName.
 */
package app.json;

import com.fasterxml.jackson.core.JsonStreamContext;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.filter.TokenFilter;

// 读取上下文
public class ReadContext extends JsonStreamContext
{
    protected final ReadContext parent;
    /**
     * Only one child per context is kept. Opening a new array or object child resets that same
     * object, so a reference to an earlier child will see the new state.
     */
    protected ReadContext child;

    /**
     * 上一次读取位置
     */
    protected TokenFilter contextNode;
    /**
     * 上一次读取的name，仅在读取key时存在值
     */
    protected String currentName;
    /**
     * 是否已返回起始标记
     */
    protected boolean started;

    /**
     * Set by setFieldName and cleared when nextToken returns FIELD_NAME, so each name is reported
     * once.
     */
    protected boolean namePending;

    protected ReadContext(int type, ReadContext parent, TokenFilter path, boolean started)
    {
        _type = type;
        this.parent = parent;
        this.contextNode = path;
        // Starts at -1 so the first nextLocation makes it 0.
        _index = -1;
        this.started = started;
        namePending = false;
    }

    /**
     * Recurses to the root first, so the path is printed from the outside in. For example, a root,
     * then an object positioned on field a, then an array at index 2 gives /{"a"}[2].
     */
    protected void appendDesc(StringBuilder sb)
    {
        if (parent != null)
        {
            parent.appendDesc(sb);
        }

        if (_type == JsonStreamContext.TYPE_OBJECT)
        {
            sb.append('{');
            if (currentName != null)
            {
                sb.append('"');
                sb.append(currentName);
                sb.append('"');
            }
            else
            {
                sb.append('?');
            }
            sb.append('}');

        }
        else if (_type == JsonStreamContext.TYPE_ARRAY)
        {
            sb.append('[');
            sb.append(getCurrentIndex());
            sb.append(']');
        }
        else
        {
            sb.append("/");
        }
    }

    /**
     * Objects return the parent filter unchanged, because field filtering happens through
     * setFieldName. Arrays and the root first advance the index. For example, the first array
     * element moves _index from -1 to 0 and calls includeElement(0).
     */
    public TokenFilter nextLocation(TokenFilter parentLoc)
    {
        if (_type == TYPE_OBJECT)
        {
            return parentLoc;
        }

        _index += 1;
        if (_type == TYPE_ARRAY)
        {
            return parentLoc.includeElement(_index);
        }
        return parentLoc.includeRootValue(_index);
    }

    public ReadContext createArrayChild(TokenFilter curLoc, boolean matchHit)
    {
        ReadContext ctxt = child;
        if (ctxt == null)
        {
            child = ctxt = new ReadContext(TYPE_ARRAY, this, curLoc, matchHit);
            return ctxt;
        }
        else
        {
            return ctxt.reset(TYPE_ARRAY, curLoc, matchHit);
        }
    }

    public ReadContext createObjectChild(TokenFilter curLoc, boolean matchHit)
    {
        ReadContext ctxt = child;
        if (ctxt == null)
        {
            child = ctxt = new ReadContext(TYPE_OBJECT, this, curLoc, matchHit);
            return ctxt;
        }
        else
        {
            return ctxt.reset(TYPE_OBJECT, curLoc, matchHit);
        }
    }

    /**
     * Walks up the ancestor chain and returns the one whose parent is the given context. For
     * root→A→B, B.findChildOf(root) returns A, and B.findChildOf(A) returns B itself. Returns null
     * if the given context is not an ancestor.
     */
    public ReadContext findChildOf(ReadContext parent)
    {
        ReadContext curr = this.parent;

        if (curr == parent)
        {
            return this;
        }

        while (true)
        {
            if (curr == null)
            {
                break;
            }
            ReadContext next = curr.parent;
            if (next == parent)
            {
                return curr;
            }
            curr = next;
        }
        return null;
    }

    public JsonToken nextToken()
    {
        // A context created or reset with started false reports its START token once, and then
        // behaves as started.
        if (!started)
        {
            started = true;
            if (_type == TYPE_OBJECT)
            {
                return JsonToken.START_OBJECT;
            }
            return JsonToken.START_ARRAY;
        }

        if (namePending && _type == TYPE_OBJECT)
        {
            namePending = false;
            return JsonToken.FIELD_NAME;
        }
        // null means this context has no pending token of its own to report.
        return null;
    }

    /**
     * Clears the name, index and pending flag so a reused child behaves like a newly created one.
     */
    protected ReadContext reset(int type, TokenFilter path, boolean matchHit)
    {
        _type = type;
        contextNode = path;
        _index = -1;
        currentName = null;
        this.started = matchHit;
        namePending = false;
        return this;
    }

    public TokenFilter setFieldName(String name) throws JsonProcessingException
    {
        currentName = name;
        namePending = true;
        // The filter is returned unchanged; this context does not narrow it by field name.
        return contextNode;
    }

    @Override
    public final String getCurrentName()
    {
        return currentName;
    }

    @Override
    public boolean hasCurrentName()
    {
        return currentName != null;
    }

    @Override
    public final ReadContext getParent()
    {
        return parent;
    }

    @Override
    public Object getCurrentValue()
    {
        // Current values are not tracked: the getter always returns null and the setter ignores
        // its argument.
        return null;
    }

    @Override
    public void setCurrentValue(Object v)
    {
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder(64);
        appendDesc(sb);
        return sb.toString();
    }

    public TokenFilter getLocation()
    {
        return contextNode;
    }

    public boolean isStarted()
    {
        return started;
    }

    public static ReadContext createRoot(TokenFilter curLoc)
    {
        // The root starts as already started, so it never reports a START token.
        return new ReadContext(TYPE_ROOT, null, curLoc, true);
    }
}
