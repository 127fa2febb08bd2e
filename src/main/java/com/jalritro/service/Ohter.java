package com.jalritro.service;

import com.baidu.mapapi.map.Overlay;

//设置覆盖物的
public class Ohter extends Overlay{

}
