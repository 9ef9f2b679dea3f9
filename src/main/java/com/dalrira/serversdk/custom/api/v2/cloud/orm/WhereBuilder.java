package com.dalrira.serversdk.custom.api.v2.cloud.orm;

import unnamed.WhereBuilderImpl;

/**
 * WhereBuilder是用于构造where的复杂查询条件构建类。<br><br>
 * WhereBuilder本身不能直接使用，需要通过WhereBuilder的静态方法create构造出其实现类的实例。
 */
public abstract class WhereBuilder {

    /**
     * The class is abstract, so instances come only from create(), which delegates to
     * WhereBuilderImpl.
     */
    public WhereBuilder() {
        super();
    }

    /**
     * 新建一个WhereBuilder
     * @return 返回的WhereBuilder的实现类实例
     */
    public static WhereBuilder create() {
        return WhereBuilderImpl.create();
    }

    /**
     * 新建一个普通的属性where条件的WhereBuilder
     * @param name     属性名
     * @param operator 关系运算符
     * @param value    条件属性值
     * @return 返回的WhereBuilder的实现类实例
     */
    public static WhereBuilder create(String name, String operator, Object value) {
        // The operator is passed on as given, and nothing here checks it.
        return WhereBuilderImpl.create(name, operator, value);
    }

    /**
     * 获取其中的属性条件项的个数
     * @return 属性条件项的个数
     */
    public abstract int getWhereItemSize();

    /**
     * 将给定条件与当前条件以AND操作符组合在一起
     * @param conditionEntity
     * 与当前条件组合（AND操作）的条件
     * @return
     * 组合后的WhereBuilder
     */
    public abstract WhereBuilder and(WhereBuilder conditionEntity);

    /**
     * 将给定条件与当前条件以OR操作符组合在一起
     * @param conditionEntity
     * 与当前条件组合（OR操作）的条件
     * @return
     * 组合后的WhereBuilder
     */
    public abstract WhereBuilder or(WhereBuilder conditionEntity);

    /**
     * 构建一个普通的属性where条件，并与当前条件以AND操作符组合在一起
     * @param name     属性名
     * @param operator 关系运算符
     * @param value    条件属性值
     * @return
     * 组合后的WhereBuilder
     */
    public abstract WhereBuilder and(String name, String operator, Object value);

    /**
     * 构建一个普通的属性where条件，并与当前条件以OR操作符组合在一起
     * @param name     属性名
     * @param operator 关系运算符
     * @param value    条件属性值
     * @return
     * 组合后的WhereBuilder
     */
    public abstract WhereBuilder or(String name, String operator, Object value);
}
