package com.baidu.vip.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Maps the enum to and from its ordinal as a JSON integer.
 */
public class MallInfo$BDVipHackMallTypeEnumSerializer implements
			JsonDeserializer<MallInfo$BDVipHackMallType>, JsonSerializer<MallInfo$BDVipHackMallType> {
		@Override
		public MallInfo$BDVipHackMallType deserialize(JsonElement json, Type typeOfT,
				JsonDeserializationContext context) {
			int i = json.getAsInt();
			// Indexes that are too large become null. A negative index throws, because only the
			// upper bound is checked.
			return i < MallInfo$BDVipHackMallType.values().length ? MallInfo$BDVipHackMallType
					.values()[i] : null;
		}

		@Override
		public JsonElement serialize(MallInfo$BDVipHackMallType src, Type typeOfT,
				JsonSerializationContext context) {
			return new JsonPrimitive(src.ordinal());
		}
	}
