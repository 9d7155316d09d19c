package unnamed;

import java.util.Vector;

/**
 * An ordered list of objects, such as commands or presentables. Equal entries may stand more
 * than once; remove and indexOf take the first one. toArray returns a copy, so a caller can walk
 * it while the list changes.
 */
public class CommandList {

    private final Vector elements;

    public CommandList() {
        elements = new Vector();
    }

    public CommandList(int capacity) {
        elements = new Vector(capacity);
    }

    public void add(Object element) {
        elements.addElement(element);
    }

    public void insert(int index, Object element) {
        elements.insertElementAt(element, index);
    }

    public void addAll(CommandList other) {
        for (int i = 0; i < other.size(); i++) {
            elements.addElement(other.get(i));
        }
    }

    public Object get(int index) {
        return elements.elementAt(index);
    }

    public int indexOf(Object element) {
        return elements.indexOf(element);
    }

    public boolean contains(Object element) {
        return elements.contains(element);
    }

    public boolean remove(Object element) {
        return elements.removeElement(element);
    }

    public Object removeAt(int index) {
        Object element = elements.elementAt(index);
        elements.removeElementAt(index);
        return element;
    }

    public int size() {
        return elements.size();
    }

    public void clear() {
        elements.removeAllElements();
    }

    public Object[] toArray() {
        return toArray(new Object[elements.size()]);
    }

    public Object[] toArray(Object[] target) {
        elements.copyInto(target);
        return target;
    }
}
