/*
 * Keeps an ordered list of child expressions and keeps each child's parent field pointing back at
 * this container. Every way of changing the list updates both the list and the child's link: the
 * index methods, the identity-based insert, replace and remove methods, and the iterator from
 * iterator(). An expression that already has a parent is cloned before it is stored, so one object
 * never sits in two places. wouldBeParentOfItself is checked before any insert, so a container
 * cannot end up inside its own subtree. Identity lookups go through indexOf, which only finds
 * children whose parent is this container.
 */
package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public abstract class ContainerExpression 
    extends Expression
{
    static final long serialVersionUID = -8367063391775762740L;


    // -- version --

    private static final int CURRENT_VERSION = 1;

    /**
     * Returns update version for persisted non-transient fields.
     */
    private static int getVersionID()
    {
        return CURRENT_VERSION;
    }

    // -- private stuff --

    /**
     * @serial
     */
    private List expressions = new ArrayList(5);

    // -- public stuff --

    /**
     * Returns iterator that supports updates on this container.
     *
     * @see ListIterator#remove
     * @see ListIterator#add
     * @see ListIterator#set
     */
    public ListIterator iterator()
    {
        // The wrapper passes navigation straight to the list's own iterator but intercepts remove,
        // set and add so the parent links stay in step with the list.
        final ListIterator iterator = expressions.listIterator();
        return 
            new ListIterator()
            {
                // Holds the element last returned by next or previous, which remove and set act
                // on; it is cleared after remove and add, so neither can follow without a fresh
                // next or previous.
                Object current = null;

                public boolean hasNext()
                {
                    return iterator.hasNext();
                }
                public Object next()
                {
                    return current = iterator.next();
                }
                public boolean hasPrevious()
                {
                    return iterator.hasPrevious();
                }
                public Object previous()
                {
                    return current = iterator.previous();
                }
                public int nextIndex()
                {
                    return iterator.nextIndex();
                }
                public int previousIndex()
                {
                    return iterator.previousIndex();
                }
                public void remove()
                {
                    // The underlying remove runs first, so when there is no current element it
                    // throws IllegalStateException before current is dereferenced.
                    iterator.remove();
                    ((Expression)current).parent = null;
                    current = null;
                }
                public void set(Object o)
                {
                    // Enforces the iterator state rule here because current is needed below to
                    // unlink the replaced element.
                    if (current == null)
                    {
                        throw new IllegalStateException();
                    }
                    if (o instanceof Expression)
                    {
                        Expression expression = (Expression)o;
                        if (wouldBeParentOfItself(expression))
                        {
                            throw new IllegalArgumentException("expression would be a parent of itself");
                        }
                        // A child already owned by this or another container is cloned, and the
                        // clone is what is stored and becomes current.
                        if (expression.parent != null)
                        {
                            expression = (Expression)expression.clone();
                        }
                        // The slot is replaced before the old element is unlinked and the new one
                        // linked, so a failing underlying set leaves both parent fields as they
                        // were.
                        iterator.set(expression);
                        ((Expression)current).parent = null;
                        expression.parent = ContainerExpression.this;
                        current = expression;
                    }
                    else
                    {
                        if (o == null)
                        {
                            // Null and non-expression values fail differently:
                            // IllegalArgumentException for null, and ClassCastException naming the
                            // class otherwise.
                            throw new IllegalArgumentException("invalid null expression");
                        }
                        throw new ClassCastException("not an expression: " + o.getClass().getName());
                    }
                }
                public void add(Object o)
                {
                    if (o instanceof Expression)
                    {
                        Expression expression = (Expression)o;
                        if (wouldBeParentOfItself(expression))
                        {
                            throw new IllegalArgumentException("expression would be a parent of itself");
                        }
                        if (expression.parent != null)
                        {
                            expression = (Expression)expression.clone();
                        }
                        iterator.add(expression);
                        expression.parent = ContainerExpression.this;
                        // Clearing current makes a following remove or set throw instead of acting
                        // on a stale element.
                        current = null;
                    }
                    else
                    {
                        if (o == null)
                        {
                            throw new IllegalArgumentException("invalid null expression");
                        }
                        throw new ClassCastException("not an expression: " + o.getClass().getName());
                    }
                }
            };
    }

    public Expression get(int i)
    {
        return (Expression)expressions.get(i);
    }

    public void set(int i, Expression expression)
    {
        if (expression == null)
        {
            throw new NullPointerException("invalid null expression");
        }
        // Reading the old element first makes a bad index throw IndexOutOfBoundsException before
        // anything changes; storing the same object again does nothing.
        Expression e = (Expression)expressions.get(i);
        if (expression == e) return;
        // The cycle check comes before the old child is unlinked, so a rejected expression leaves
        // the old child attached.
        if (wouldBeParentOfItself(expression))
        {
            throw new IllegalArgumentException("expression would be a parent of itself");
        }
        e.parent = null;
        if (expression.parent != null)
        {
            expression = (Expression)expression.clone();
        }
        expressions.set(i, expression);
        expression.parent = this;
    }

    public void replace(Expression original, Expression expression)
    {
        // Does nothing when original is null, is not a child of this container, or is the same
        // object as the replacement; only after that is a null replacement rejected.
        if (original == null || original.parent != this || original == expression) return;
        if (expression == null)
        {
            throw new NullPointerException("invalid null expression");
        }
        int i = indexOf(original);
        // indexOf returns -1 if original's parent names this container but the list no longer
        // holds it; in that case nothing changes.
        if (i != -1)
        {
            if (wouldBeParentOfItself(expression))
            {
                throw new IllegalArgumentException("expression would be a parent of itself");
            }
            original.parent = null;
            if (expression.parent != null)
            {
                expression = (Expression)expression.clone();
            }
            expressions.set(i, expression);
            expression.parent = this;
        }
    }

    public void add(Expression expression)
    {
        if (expression == null)
        {
            throw new NullPointerException("invalid null expression");
        }
        if (wouldBeParentOfItself(expression))
        {
            throw new IllegalArgumentException("expression would be a parent of itself");
        }
        if (expression.parent != null)
        {
            expression = (Expression)expression.clone();
        }
        expressions.add(expression);
        expression.parent = this;
    }

    /**
     * Follows the same steps as add(Expression) but inserts at i and shifts later children right;
     * i may range from 0 to size inclusive.
     */
    public void add(int i, Expression expression)
    {
        if (expression == null)
        {
            throw new NullPointerException("invalid null expression");
        }
        if (wouldBeParentOfItself(expression))
        {
            throw new IllegalArgumentException("expression would be a parent of itself");
        }
        if (expression.parent != null)
        {
            expression = (Expression)expression.clone();
        }
        expressions.add(i, expression);
        expression.parent = this;
    }

    public void insertAfter(Expression original, Expression expression)
    {
        if (original == null || original.parent != this || original == expression) return;
        if (expression == null)
        {
            throw new NullPointerException("invalid null expression");
        }
        int i = indexOf(original);
        if (i != -1)
        {
            if (wouldBeParentOfItself(expression))
            {
                throw new IllegalArgumentException("expression would be a parent of itself");
            }
            if (expression.parent != null)
            {
                expression = (Expression)expression.clone();
            }
            // For children [a, b], insertAfter(a, x) finds index 0, adds at 1 and gives [a, x, b].
            ++i;
            expressions.add(i, expression);
            expression.parent = this;
        }
    }

    public void insertBefore(Expression original, Expression expression)
    {
        if (original == null || original.parent != this || original == expression) return;
        if (expression == null)
        {
            throw new NullPointerException("invalid null expression");
        }
        int i = indexOf(original);
        if (i != -1)
        {
            if (wouldBeParentOfItself(expression))
            {
                throw new IllegalArgumentException("expression would be a parent of itself");
            }
            if (expression.parent != null)
            {
                expression = (Expression)expression.clone();
            }
            // Adding at original's own index shifts original one place right: insertBefore(b, x)
            // on [a, b] adds at 1 and gives [a, x, b].
            expressions.add(i, expression);
            expression.parent = this;
        }
    }

    public void remove(int i)
    {
        // The list returns the removed element, so its parent link can be cleared; a bad index
        // throws before any change.
        Expression e = (Expression)expressions.remove(i);
        e.parent = null;
    }

    public void remove(Expression expression)
    {
        // Removal is by identity and only for children of this container, so an equal but distinct
        // expression is left in place.
        if (expression == null || expression.parent != this) return;
        int i = indexOf(expression);
        if (i != -1)
        {
            expressions.remove(i);
            expression.parent = null;
        }
    }

    public int size()
    {
        return expressions.size();
    }

    public boolean isEmpty()
    {
        return expressions.isEmpty();
    }

    public int indexOf(Expression expression)
    {
        // Non-children fail fast on the parent check. The loop uses == rather than equals so that
        // two equal children at different positions are told apart.
        if (expression == null || expression.parent != this)
        {
            return -1;
        }
        for (int i=0; i<expressions.size(); i++)
        {
            Object o = expressions.get(i);
            if (o == expression) return i;
        }
        return -1;
    }

    /**
     * Overridden to test for expressions.
     */
    public boolean equals(Object object)
    {
        if (!super.equals(object) || !(object instanceof ContainerExpression))
        {
	    return false;
	}
        ContainerExpression pe = (ContainerExpression)object;
        // List.equals compares children pairwise, in order, using their own equals.
        return expressions.equals(pe.expressions);
    }

    /**
     * Overridden to include the hash code for expressions.
     */
    public int hashCode()
    {
        int sh = super.hashCode();
        // Combines the same two parts that equals compares, so equal containers get equal hash
        // codes.
        return sh ^ expressions.hashCode();
    }


    /**
     * Overridden to clone contained expressions.
     */
    public Object clone()
    {
        ContainerExpression container = (ContainerExpression)super.clone();
        // super.clone copies only the field reference, so without a new list the clone and the
        // original would share one list.
        container.expressions = new ArrayList(expressions);
        ListIterator i = container.expressions.listIterator();
        while (i.hasNext())
        {
            Expression e = (Expression)i.next();
            // Each child is cloned and reparented to the new container, so changes to the copy's
            // subtree do not reach the original.
            e = (Expression)e.clone();
            e.parent = container;
            i.set(e);
        }
	return container;
    }

    /**
     * Overridden.
     */
    public String paramString()
    {
        return super.paramString() + ",expressions=" + expressions;
    }

    /**
     * Needed for serialization versioning, so that the super-class can
     * declare non-transient instance data without worrying about
     * subclassing.
     */
    private void readObject(ObjectInputStream in)
	throws IOException, ClassNotFoundException
    {
	// The version int that writeObject puts first is checked before any field is read.
	int v = in.readInt();
	if (v == getVersionID())
        {
	    readObjectCurrentVersion(in);
	}
	else
        {
	    readObjectIncompatibleVersion(v, in);
	}
    }


    /**
     * Needed for serialization versioning. @see #readObject.
     */
    private void writeObject(ObjectOutputStream out)
	throws IOException
    {
	// The version is written ahead of the list so readObject can reject data written in another
	// layout.
	out.writeInt(getVersionID());
	writeObjectCurrentVersion(out);
    }


    /**
     * Reads in the current version object to the Object Stream.
     *
     * @param in the stream being read from
     * @see #readObject(ObjectInputStream)
     */
    private void readObjectCurrentVersion(ObjectInputStream in)
	throws IOException, ClassNotFoundException
    {
	expressions = (List)in.readObject();
    }


    /**
     * Writes in the current version object to the Object Stream.
     *
     * @param out the stream being written to
     * @see #writeObject(ObjectOutputStream)
     */
    private void writeObjectCurrentVersion(ObjectOutputStream out)
	throws IOException
    {
	out.writeObject(expressions);
    }


    /**
     * Reads in the incompatible version object to the Object Stream.
     *
     * @param version the version
     * @param in the stream being read from
     * @see #readObject(ObjectInputStream)
     */
    private void readObjectIncompatibleVersion(int version,
					       ObjectInputStream in)
	throws IOException, ClassNotFoundException
    {
	// Any version other than the current one makes deserialization fail instead of reading fields
	// whose layout is unknown.
	throw new IOException("unsupported version format: " + version);
    }
}
