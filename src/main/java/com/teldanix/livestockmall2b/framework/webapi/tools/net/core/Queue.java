/*
 * Collection that also declares queue-style insert, inspect and remove operations like
 * java.util.Queue's.
 */
package com.teldanix.livestockmall2b.framework.webapi.tools.net.core;

import java.util.Collection;

/**
 * @Description: Java实现简单的自定义队列
 */
public interface Queue<E> extends Collection<E> {
    @Override
    boolean add(E e);

    E element();

    boolean offer(E e);

    E peek();

    E poll();

    E remove();

}
