package com.meituan.msc.modules.page.embeddedwidget;

public class EmbedWidget {
}
