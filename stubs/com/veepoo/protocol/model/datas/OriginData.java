// Stand-in for the Veepoo watch SDK: a five-minute record (the app reads none of it).
package com.veepoo.protocol.model.datas;

public class OriginData {
}
