/*
 * Stand-in for db4o's file container (see Db4oEmbedded).
 */
package com.db4o;

import com.db4o.ext.ExtObjectContainer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

class FileObjectContainer implements ExtObjectContainer {
    private final File file;
    private ArrayList<Object> objects = new ArrayList<Object>();
    private boolean closed = false;

    @SuppressWarnings("unchecked")
    FileObjectContainer(String path) {
        file = new File(path);
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                objects = (ArrayList<Object>) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                throw new IllegalStateException("Cannot read " + file, e);
            }
        }
    }

    private int indexOf(Object object) {
        for (int i = 0; i < objects.size(); i++) {
            if (objects.get(i) == object) {
                return i;
            }
        }
        return -1;
    }

    private void write() {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(objects);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
    }

    /**
     * Each store rewrites the whole file at once, unlike db4o, which keeps changes in a
     * transaction until commit or close.
     */
    public void store(Object object) {
        if (indexOf(object) < 0) {
            objects.add(object);
        }
        write();
    }

    public void delete(Object object) {
        int index = indexOf(object);
        if (index >= 0) {
            objects.remove(index);
            write();
        }
    }

    @SuppressWarnings("unchecked")
    public <T> ObjectSet<T> query(Class<T> clazz) {
        ObjectSet<T> result = new ObjectSet<T>();
        for (Object object : objects) {
            if (clazz.isInstance(object)) {
                result.add((T) object);
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public <T> ObjectSet<T> queryByExample(Object template) {
        ObjectSet<T> result = new ObjectSet<T>();
        for (Object object : query(template.getClass())) {
            if (matches(template, object)) {
                result.add((T) object);
            }
        }
        return result;
    }

    private static boolean matches(Object template, Object object) {
        for (Class<?> c = template.getClass(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    Object expected = field.get(template);
                    boolean isDefault = expected == null || Boolean.FALSE.equals(expected)
                            || (expected instanceof Number && ((Number) expected).doubleValue() == 0)
                            || Character.valueOf((char) 0).equals(expected);
                    if (!isDefault && !expected.equals(field.get(object))) {
                        return false;
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return true;
    }

    /**
     * Only a flag is set, and later store or query calls still work, unlike db4o, which throws
     * DatabaseClosedException on a closed container.
     */
    public boolean close() {
        closed = true;
        return true;
    }

    public boolean isClosed() {
        return closed;
    }

    public ExtObjectContainer ext() {
        return this;
    }
}
