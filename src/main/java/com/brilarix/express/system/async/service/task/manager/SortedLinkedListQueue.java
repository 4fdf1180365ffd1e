/*
 * Priority queue built on a LinkedList. push inserts each element before the first entry with a
 * larger weight, so the smallest weight sits at the head and equal weights keep their arrival
 * order. pull removes the head. A separate size counter tracks the element count alongside the
 * list.
 */
package com.brilarix.express.system.async.service.task.manager;

import java.util.LinkedList;

/**
 * 带权队列
 *
 * @param <E>
 */
public class SortedLinkedListQueue<E> {

    private LinkedList<Item> list = new LinkedList<Item>();

    /**
     * push increments this before its insertion loop, so during insertion it already counts the
     * new item.
     */
    private int size = 0;

    /**
     * 按权重添加元素到队列,weight越小越靠前.同样的weight按加入顺序排列
     */
    public void push(E e, int weight) {
        size++;
        Item item = this.new Item();
        item.value = e;
        item.weight = weight;
        // Trace with weights [3,5] and a push of weight 5: size becomes 3. At i=0 the 3 is not
        // greater, and at i=1 the 5 is not greater. At i=2, which is size-1, the item is appended,
        // giving [3,5,5].
        for (int i = 0; i < size; i++) {
            if (i == size - 1) {
                list.add(item);
            } else {
                Item mid = list.get(i);
                if (mid.weight > item.weight) {
                    list.add(i, item);
                    break;
                }
            }
        }
        String str = "";
        for (int i = 0; i < size; i++) {
            Item mid = list.get(i);
            str += mid.weight + ",";
        }
    }

    /**
     * 取出队列头
     */
    public Item pull() {
        // Returns the Item wrapper, so callers read its value field to get the element.
        // removeFirst throws NoSuchElementException on an empty list.
        size--;
        Item i = list.removeFirst();
        return i;
    }

    /**
     * 判断队列是否空
     */
    public boolean empty() {
        boolean flag = false;
        if (size == 0) {
            flag = true;
        }
        return flag;
    }

    /**
     * 队列元素数
     */
    public int size() {
        return size;
    }

    /**
     * 清空队列
     */
    public void clear() {
        list.clear();
        size = 0;

    }

    /**
     * 获取队列元素
     */
    public Item get(int i) {
        // The index follows the sorted order, with 0 as the head.
        return list.get(i);
    }

    /**
     * 封装队列元素与权重
     *
     */
    public class Item {
        public E value;

        public int weight;

    }

}
