package com.dorsator.cxy.domain;

/**
 * A row of the follow/visitor lists: the same user record as FindLovelyUserBean's list items.
 */
public class GuanzhuBean extends FindLovelyUserBean.Data.UserList {
    public GuanzhuBean() {
        new FindLovelyUserBean().new Data().super();
    }
}
