package com.alrovio.ykr.firecontrol.pojo;

import java.io.Serializable;

/**
 * 域名信息。应用只存取整个对象，不读取其中的字段。
 */
public class Domain implements Serializable {
}
