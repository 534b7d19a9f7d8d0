/*
 * Holds fixed integer tables filled once by the static initializer: 310 scalar constants whose
 * values run from 0 to 64, and 41 arrays of one to 65 entries each. The class declares no methods,
 * so every use is a direct static field read. No code here links a given constant to a given
 * array; the one rule the values keep is that a constant used as a position has to be below the
 * length of the array it is read with. Every array is in strictly ascending order without internal
 * repeats, and several arrays share values or are equal outright.
 */
package unnamed;

// Attribute index constants and attribute id sets used when reading styled attributes.
public final class StyleableAttrIds {
  /**
   * Each constant is a blank final assigned in the static block, not a compile-time constant, so
   * other classes read it at run time instead of inlining it, and it cannot serve as a switch case
   * label. Values repeat freely: ATTR_004, ATTR_014 and ATTR_022 are all 0, so equal values do not
   * mean the same array slot.
   */
  public static final int ATTR_001;

  public static final int ATTR_002;

  public static final int ATTR_003;

  public static final int ATTR_004;

  public static final int ATTR_005;

  public static final int ATTR_006;

  public static final int ATTR_007;

  public static final int ATTR_008;

  public static final int ATTR_009;

  public static final int ATTR_010;

  public static final int ATTR_011;

  public static final int ATTR_012;

  public static final int ATTR_013;

  public static final int ATTR_014;

  public static final int ATTR_015;

  public static final int ATTR_016;

  public static final int ATTR_017;

  public static final int ATTR_018;

  public static final int ATTR_019;

  public static final int ATTR_020;

  public static final int ATTR_021;

  public static final int ATTR_022;

  public static final int ATTR_023;

  public static final int ATTR_024;

  public static final int ATTR_025;

  public static final int ATTR_026;

  public static final int ATTR_027;

  public static final int ATTR_028;

  public static final int ATTR_029;

  public static final int ATTR_030;

  public static final int ATTR_031;

  public static final int ATTR_032;

  public static final int ATTR_033;

  public static final int ATTR_034;

  public static final int ATTR_035;

  public static final int ATTR_036;

  public static final int ATTR_037;

  public static final int ATTR_038;

  public static final int ATTR_039;

  public static final int ATTR_040;

  public static final int ATTR_041;

  public static final int ATTR_042;

  public static final int ATTR_043;

  public static final int ATTR_044;

  public static final int ATTR_045;

  public static final int ATTR_046;

  public static final int ATTR_047;

  public static final int ATTR_048;

  public static final int ATTR_049;

  public static final int ATTR_050;

  public static final int ATTR_051;

  public static final int ATTR_052;

  public static final int ATTR_053;

  public static final int ATTR_054;

  public static final int ATTR_055;

  public static final int ATTR_056;

  public static final int ATTR_057;

  public static final int ATTR_058;

  public static final int ATTR_059;

  public static final int ATTR_060;

  public static final int ATTR_061;

  public static final int ATTR_062;

  public static final int ATTR_063;

  public static final int ATTR_064;

  public static final int ATTR_065;

  public static final int ATTR_066;

  public static final int ATTR_067;

  public static final int ATTR_068;

  public static final int ATTR_069;

  public static final int ATTR_070;

  public static final int ATTR_071;

  public static final int ATTR_072;

  public static final int ATTR_073;

  public static final int ATTR_074;

  public static final int ATTR_075;

  public static final int ATTR_076;

  public static final int ATTR_077;

  public static final int ATTR_078;

  public static final int ATTR_079;

  public static final int ATTR_080;

  public static final int ATTR_081;

  public static final int ATTR_082;

  public static final int ATTR_083;

  public static final int ATTR_084;

  public static final int ATTR_085;

  public static final int ATTR_086;

  public static final int ATTR_087;

  public static final int ATTR_088;

  public static final int ATTR_089;

  public static final int ATTR_090;

  public static final int ATTR_091;

  public static final int ATTR_092;

  public static final int ATTR_093;

  public static final int ATTR_094;

  public static final int ATTR_095;

  public static final int ATTR_096;

  public static final int ATTR_097;

  public static final int ATTR_098;

  public static final int ATTR_099;

  public static final int ATTR_100;

  public static final int ATTR_101;

  public static final int ATTR_102;

  public static final int ATTR_103;

  public static final int ATTR_104;

  public static final int ATTR_105;

  public static final int ATTR_106;

  public static final int ATTR_107;

  public static final int ATTR_108;

  public static final int ATTR_109;

  public static final int ATTR_110;

  public static final int ATTR_111;

  public static final int ATTR_112;

  public static final int ATTR_113;

  public static final int ATTR_114;

  public static final int ATTR_115;

  public static final int ATTR_116;

  public static final int ATTR_117;

  public static final int ATTR_118;

  public static final int ATTR_119;

  public static final int ATTR_120;

  public static final int ATTR_121;

  public static final int ATTR_122;

  public static final int ATTR_123;

  public static final int ATTR_124;

  public static final int ATTR_125;

  public static final int ATTR_126;

  public static final int ATTR_127;

  public static final int ATTR_128;

  public static final int ATTR_129;

  public static final int ATTR_130;

  public static final int ATTR_131;

  public static final int ATTR_132;

  public static final int ATTR_133;

  public static final int ATTR_134;

  public static final int ATTR_135;

  public static final int ATTR_136;

  public static final int ATTR_137;

  public static final int ATTR_138;

  public static final int ATTR_139;

  public static final int ATTR_140;

  public static final int ATTR_141;

  public static final int ATTR_142;

  public static final int ATTR_143;

  public static final int ATTR_144;

  public static final int ATTR_145;

  public static final int ATTR_146;

  public static final int ATTR_147;

  public static final int ATTR_148;

  public static final int ATTR_149;

  public static final int ATTR_150;

  public static final int ATTR_151;

  public static final int ATTR_152;

  public static final int ATTR_153;

  public static final int ATTR_154;

  public static final int ATTR_155;

  public static final int ATTR_156;

  public static final int ATTR_157;

  public static final int ATTR_158;

  public static final int ATTR_159;

  public static final int ATTR_160;

  public static final int ATTR_161;

  public static final int ATTR_162;

  public static final int ATTR_163;

  public static final int ATTR_164;

  public static final int ATTR_165;

  public static final int ATTR_166;

  public static final int ATTR_167;

  public static final int ATTR_168;

  public static final int ATTR_169;

  public static final int ATTR_170;

  public static final int ATTR_171;

  public static final int ATTR_172;

  public static final int ATTR_173;

  public static final int ATTR_174;

  public static final int ATTR_175;

  public static final int ATTR_176;

  public static final int ATTR_177;

  public static final int ATTR_178;

  public static final int ATTR_179;

  public static final int ATTR_180;

  public static final int ATTR_181;

  public static final int ATTR_182;

  public static final int ATTR_183;

  public static final int ATTR_184;

  public static final int ATTR_185;

  public static final int ATTR_186;

  public static final int ATTR_187;

  public static final int ATTR_188;

  public static final int ATTR_189;

  public static final int ATTR_190;

  public static final int ATTR_191;

  public static final int ATTR_192;

  public static final int ATTR_193;

  public static final int ATTR_194;

  public static final int ATTR_195;

  public static final int ATTR_196;

  public static final int ATTR_197;

  public static final int ATTR_198;

  public static final int ATTR_199;

  public static final int ATTR_200;

  public static final int ATTR_201;

  public static final int ATTR_202;

  public static final int ATTR_203;

  public static final int ATTR_204;

  public static final int ATTR_205;

  public static final int ATTR_206;

  public static final int ATTR_207;

  public static final int ATTR_208;

  public static final int ATTR_209;

  public static final int ATTR_210;

  public static final int ATTR_211;

  public static final int ATTR_212;

  public static final int ATTR_213;

  public static final int ATTR_214;

  public static final int ATTR_215;

  public static final int ATTR_216;

  public static final int ATTR_217;

  public static final int ATTR_218;

  public static final int ATTR_219;

  public static final int ATTR_220;

  public static final int ATTR_221;

  public static final int ATTR_222;

  public static final int ATTR_223;

  public static final int ATTR_224;

  public static final int ATTR_225;

  public static final int ATTR_226;

  public static final int ATTR_227;

  public static final int ATTR_228;

  public static final int ATTR_229;

  public static final int ATTR_230;

  public static final int ATTR_231;

  public static final int ATTR_232;

  public static final int ATTR_233;

  public static final int ATTR_234;

  public static final int ATTR_235;

  public static final int ATTR_236;

  public static final int ATTR_237;

  public static final int ATTR_238;

  public static final int ATTR_239;

  public static final int ATTR_240;

  public static final int ATTR_241;

  public static final int ATTR_242;

  public static final int ATTR_243;

  public static final int ATTR_244;

  public static final int ATTR_245;

  public static final int ATTR_246;

  public static final int ATTR_247;

  public static final int ATTR_248;

  public static final int ATTR_249;

  public static final int ATTR_250;

  public static final int ATTR_251;

  public static final int ATTR_252;

  public static final int ATTR_253;

  public static final int ATTR_254;

  public static final int ATTR_255;

  public static final int ATTR_256;

  public static final int ATTR_257;

  public static final int ATTR_258;

  public static final int ATTR_259;

  public static final int ATTR_260;

  public static final int ATTR_261;

  public static final int ATTR_262;

  public static final int ATTR_263;

  public static final int ATTR_264;

  public static final int ATTR_265;

  public static final int ATTR_266;

  public static final int ATTR_267;

  public static final int ATTR_268;

  public static final int ATTR_269;

  public static final int ATTR_270;

  public static final int ATTR_271;

  public static final int ATTR_272;

  public static final int ATTR_273;

  public static final int ATTR_274;

  public static final int ATTR_275;

  public static final int ATTR_276;

  public static final int ATTR_277;

  public static final int ATTR_278;

  public static final int ATTR_279;

  public static final int ATTR_280;

  public static final int ATTR_281;

  public static final int ATTR_282;

  public static final int ATTR_283;

  public static final int ATTR_284;

  public static final int ATTR_285;

  public static final int ATTR_286;

  public static final int ATTR_287;

  public static final int ATTR_288;

  public static final int ATTR_289;

  public static final int ATTR_290;

  public static final int ATTR_291;

  public static final int ATTR_292;

  public static final int ATTR_293;

  public static final int ATTR_294;

  public static final int ATTR_295;

  public static final int ATTR_296;

  public static final int ATTR_297;

  public static final int ATTR_298;

  public static final int ATTR_299;

  public static final int ATTR_300;

  public static final int ATTR_301;

  public static final int ATTR_302;

  public static final int ATTR_303;

  public static final int ATTR_304;

  public static final int ATTR_305;

  public static final int ATTR_306;

  public static final int ATTR_307;

  public static final int ATTR_308;

  public static final int ATTR_309;

  public static final int ATTR_310;

  /**
   * Like the constants, each array is assigned in the static block. The final modifier fixes only
   * the reference: the elements stay writable and every reader shares the one instance, so a write
   * through any of these fields changes what all later readers get.
   */
  public static final int[] STYLEABLE_01;

  public static final int[] STYLEABLE_02;

  public static final int[] STYLEABLE_03;

  public static final int[] STYLEABLE_04;

  public static final int[] STYLEABLE_05;

  public static final int[] STYLEABLE_06;

  public static final int[] STYLEABLE_07;

  public static final int[] STYLEABLE_08;

  public static final int[] STYLEABLE_09;

  public static final int[] STYLEABLE_10;

  public static final int[] STYLEABLE_11;

  /**
   * STYLEABLE_14 holds just the first value of this two-entry array, so position 0 reads the same
   * number in both, while position 1 exists only here.
   */
  public static final int[] STYLEABLE_12;

  public static final int[] STYLEABLE_13;

  public static final int[] STYLEABLE_14;

  public static final int[] STYLEABLE_15;

  public static final int[] STYLEABLE_16;

  public static final int[] STYLEABLE_17;

  public static final int[] STYLEABLE_18;

  public static final int[] STYLEABLE_19;

  public static final int[] STYLEABLE_20;

  public static final int[] STYLEABLE_21;

  public static final int[] STYLEABLE_22;

  public static final int[] STYLEABLE_23;

  /**
   * STYLEABLE_24 and STYLEABLE_25 are built from the same two values in the same order but are
   * separate objects. Comparing them with == gives false while Arrays.equals gives true, and an
   * edit to one leaves the other unchanged.
   */
  public static final int[] STYLEABLE_24;

  public static final int[] STYLEABLE_25;

  /**
   * Both values of this array also sit side by side, in the same order, in STYLEABLE_05, 07, 13,
   * 19, 23, 30 and 40, but at different positions: 16 and 17 in STYLEABLE_05, and 55 and 56 in
   * STYLEABLE_40.
   */
  public static final int[] STYLEABLE_26;

  public static final int[] STYLEABLE_27;

  public static final int[] STYLEABLE_28;

  public static final int[] STYLEABLE_29;

  public static final int[] STYLEABLE_30;

  public static final int[] STYLEABLE_31;

  public static final int[] STYLEABLE_32;

  public static final int[] STYLEABLE_33;

  public static final int[] STYLEABLE_34;

  public static final int[] STYLEABLE_35;

  public static final int[] STYLEABLE_36;

  public static final int[] STYLEABLE_37;

  public static final int[] STYLEABLE_38;

  public static final int[] STYLEABLE_39;

  public static final int[] STYLEABLE_40;

  public static final int[] STYLEABLE_41;

  static {
    // Java runs this block once, in textual order, when the class is first initialized. Any read
    // of one of these fields from another class triggers that, so outside readers never see a
    // field still at its default 0 or null.
    ATTR_001 = 5;
    // This 40, and the 41 given to ATTR_008, are out of range for every array except STYLEABLE_07
    // and STYLEABLE_40.
    ATTR_002 = 40;
    ATTR_003 = 6;
    ATTR_004 = 0;
    ATTR_005 = 4;
    // From here every sixth constant, ATTR_006 through ATTR_126, takes the rising values 42 to 54
    // and then 57 to 64. The only array long enough for any of them is STYLEABLE_40, whose 65
    // entries give positions 0 to 64.
    ATTR_006 = 42;
    ATTR_007 = 6;
    ATTR_008 = 41;
    ATTR_009 = 7;
    ATTR_010 = 1;
    ATTR_011 = 5;
    ATTR_012 = 43;
    ATTR_013 = 7;
    ATTR_014 = 0;
    ATTR_015 = 8;
    ATTR_016 = 2;
    ATTR_017 = 6;
    ATTR_018 = 44;
    ATTR_019 = 8;
    ATTR_020 = 1;
    ATTR_021 = 9;
    ATTR_022 = 0;
    ATTR_023 = 7;
    ATTR_024 = 45;
    ATTR_025 = 9;
    ATTR_026 = 2;
    ATTR_027 = 10;
    ATTR_028 = 1;
    ATTR_029 = 8;
    ATTR_030 = 46;
    ATTR_031 = 10;
    ATTR_032 = 3;
    ATTR_033 = 11;
    ATTR_034 = 2;
    ATTR_035 = 9;
    ATTR_036 = 47;
    ATTR_037 = 11;
    ATTR_038 = 4;
    ATTR_039 = 12;
    ATTR_040 = 0;
    ATTR_041 = 10;
    ATTR_042 = 48;
    ATTR_043 = 12;
    ATTR_044 = 5;
    ATTR_045 = 13;
    ATTR_046 = 1;
    ATTR_047 = 12;
    ATTR_048 = 49;
    ATTR_049 = 13;
    ATTR_050 = 6;
    ATTR_051 = 14;
    ATTR_052 = 2;
    ATTR_053 = 14;
    ATTR_054 = 50;
    ATTR_055 = 14;
    ATTR_056 = 0;
    ATTR_057 = 15;
    ATTR_058 = 3;
    ATTR_059 = 0;
    ATTR_060 = 51;
    ATTR_061 = 15;
    ATTR_062 = 1;
    ATTR_063 = 16;
    ATTR_064 = 4;
    ATTR_065 = 0;
    ATTR_066 = 52;
    ATTR_067 = 16;
    ATTR_068 = 0;
    ATTR_069 = 19;
    ATTR_070 = 5;
    ATTR_071 = 1;
    ATTR_072 = 53;
    ATTR_073 = 3;
    ATTR_074 = 1;
    ATTR_075 = 20;
    ATTR_076 = 6;
    ATTR_077 = 2;
    ATTR_078 = 54;
    ATTR_079 = 0;
    ATTR_080 = 2;
    ATTR_081 = 0;
    ATTR_082 = 7;
    ATTR_083 = 3;
    // The series steps from 54 at ATTR_078 straight to 57 here, and no constant in the class holds
    // 55 or 56; in STYLEABLE_40 those two positions hold the pair that makes up STYLEABLE_26.
    ATTR_084 = 57;
    ATTR_085 = 1;
    ATTR_086 = 0;
    ATTR_087 = 1;
    ATTR_088 = 8;
    ATTR_089 = 4;
    ATTR_090 = 58;
    ATTR_091 = 2;
    ATTR_092 = 2;
    ATTR_093 = 2;
    ATTR_094 = 9;
    ATTR_095 = 5;
    ATTR_096 = 59;
    ATTR_097 = 3;
    ATTR_098 = 3;
    ATTR_099 = 1;
    ATTR_100 = 10;
    ATTR_101 = 6;
    ATTR_102 = 60;
    ATTR_103 = 4;
    ATTR_104 = 4;
    ATTR_105 = 2;
    ATTR_106 = 11;
    ATTR_107 = 7;
    ATTR_108 = 61;
    ATTR_109 = 5;
    ATTR_110 = 5;
    ATTR_111 = 3;
    ATTR_112 = 12;
    ATTR_113 = 8;
    ATTR_114 = 62;
    ATTR_115 = 6;
    ATTR_116 = 0;
    ATTR_117 = 4;
    ATTR_118 = 13;
    ATTR_119 = 9;
    ATTR_120 = 63;
    ATTR_121 = 7;
    ATTR_122 = 1;
    ATTR_123 = 6;
    ATTR_124 = 14;
    ATTR_125 = 10;
    ATTR_126 = 64;
    ATTR_127 = 8;
    ATTR_128 = 0;
    ATTR_129 = 7;
    ATTR_130 = 15;
    ATTR_131 = 11;
    ATTR_132 = 0;
    ATTR_133 = 9;
    ATTR_134 = 1;
    ATTR_135 = 8;
    ATTR_136 = 16;
    ATTR_137 = 12;
    ATTR_138 = 1;
    ATTR_139 = 10;
    ATTR_140 = 2;
    ATTR_141 = 9;
    ATTR_142 = 17;
    ATTR_143 = 13;
    ATTR_144 = 2;
    ATTR_145 = 11;
    ATTR_146 = 3;
    ATTR_147 = 0;
    ATTR_148 = 18;
    ATTR_149 = 14;
    ATTR_150 = 12;
    ATTR_151 = 4;
    ATTR_152 = 1;
    ATTR_153 = 19;
    ATTR_154 = 15;
    ATTR_155 = 0;
    ATTR_156 = 13;
    ATTR_157 = 5;
    ATTR_158 = 2;
    ATTR_159 = 20;
    // A second run starts here: every sixth constant from ATTR_160 to ATTR_310 rises by exactly
    // one, from 16 up to 41, so ATTR_166 is 17 and ATTR_190 is 21.
    ATTR_160 = 16;
    ATTR_161 = 1;
    ATTR_162 = 14;
    ATTR_163 = 6;
    ATTR_164 = 3;
    ATTR_165 = 0;
    ATTR_166 = 17;
    ATTR_167 = 2;
    ATTR_168 = 15;
    ATTR_169 = 7;
    ATTR_170 = 4;
    ATTR_171 = 0;
    ATTR_172 = 18;
    ATTR_173 = 3;
    ATTR_174 = 16;
    ATTR_175 = 8;
    ATTR_176 = 5;
    ATTR_177 = 0;
    ATTR_178 = 19;
    ATTR_179 = 4;
    ATTR_180 = 17;
    ATTR_181 = 9;
    ATTR_182 = 6;
    ATTR_183 = 0;
    ATTR_184 = 20;
    ATTR_185 = 5;
    ATTR_186 = 18;
    ATTR_187 = 10;
    ATTR_188 = 7;
    ATTR_189 = 1;
    ATTR_190 = 21;
    ATTR_191 = 6;
    ATTR_192 = 19;
    ATTR_193 = 11;
    ATTR_194 = 8;
    ATTR_195 = 2;
    ATTR_196 = 22;
    ATTR_197 = 7;
    ATTR_198 = 20;
    ATTR_199 = 12;
    ATTR_200 = 9;
    ATTR_201 = 3;
    ATTR_202 = 23;
    ATTR_203 = 0;
    ATTR_204 = 21;
    ATTR_205 = 15;
    ATTR_206 = 0;
    ATTR_207 = 4;
    ATTR_208 = 24;
    ATTR_209 = 1;
    ATTR_210 = 22;
    ATTR_211 = 16;
    ATTR_212 = 1;
    ATTR_213 = 5;
    ATTR_214 = 25;
    ATTR_215 = 0;
    ATTR_216 = 23;
    ATTR_217 = 0;
    ATTR_218 = 2;
    ATTR_219 = 6;
    ATTR_220 = 26;
    ATTR_221 = 1;
    ATTR_222 = 24;
    ATTR_223 = 0;
    ATTR_224 = 3;
    ATTR_225 = 7;
    ATTR_226 = 27;
    ATTR_227 = 2;
    ATTR_228 = 25;
    ATTR_229 = 1;
    ATTR_230 = 4;
    ATTR_231 = 8;
    ATTR_232 = 28;
    ATTR_233 = 3;
    ATTR_234 = 26;
    ATTR_235 = 0;
    ATTR_236 = 5;
    ATTR_237 = 9;
    ATTR_238 = 29;
    ATTR_239 = 4;
    ATTR_240 = 27;
    ATTR_241 = 1;
    ATTR_242 = 6;
    ATTR_243 = 0;
    ATTR_244 = 30;
    ATTR_245 = 5;
    ATTR_246 = 28;
    ATTR_247 = 2;
    ATTR_248 = 10;
    ATTR_249 = 1;
    ATTR_250 = 31;
    ATTR_251 = 6;
    ATTR_252 = 29;
    ATTR_253 = 0;
    ATTR_254 = 11;
    ATTR_255 = 2;
    ATTR_256 = 32;
    ATTR_257 = 7;
    ATTR_258 = 30;
    ATTR_259 = 1;
    ATTR_260 = 0;
    ATTR_261 = 3;
    ATTR_262 = 33;
    ATTR_263 = 8;
    ATTR_264 = 31;
    ATTR_265 = 2;
    ATTR_266 = 1;
    ATTR_267 = 4;
    ATTR_268 = 34;
    ATTR_269 = 9;
    ATTR_270 = 32;
    ATTR_271 = 0;
    ATTR_272 = 0;
    ATTR_273 = 5;
    ATTR_274 = 35;
    ATTR_275 = 10;
    ATTR_276 = 33;
    ATTR_277 = 0;
    ATTR_278 = 1;
    ATTR_279 = 6;
    ATTR_280 = 36;
    ATTR_281 = 0;
    ATTR_282 = 34;
    ATTR_283 = 1;
    ATTR_284 = 0;
    ATTR_285 = 7;
    ATTR_286 = 37;
    ATTR_287 = 1;
    ATTR_288 = 35;
    ATTR_289 = 2;
    ATTR_290 = 1;
    ATTR_291 = 0;
    ATTR_292 = 38;
    ATTR_293 = 2;
    ATTR_294 = 36;
    ATTR_295 = 3;
    ATTR_296 = 0;
    ATTR_297 = 1;
    ATTR_298 = 39;
    ATTR_299 = 3;
    ATTR_300 = 37;
    ATTR_301 = 4;
    ATTR_302 = 1;
    ATTR_303 = 2;
    ATTR_304 = 40;
    ATTR_305 = 4;
    ATTR_306 = 39;
    ATTR_307 = 5;
    ATTR_308 = 2;
    ATTR_309 = 3;
    // The last value, 41, is the top position of STYLEABLE_07, which has 42 entries. Only that
    // array and STYLEABLE_40 are long enough for it, and a constant of 42 or more fits
    // STYLEABLE_40 alone.
    ATTR_310 = 41;
    // Each literal below lists its values in strictly ascending numeric order; here, three
    // eight-digit values come before five ten-digit ones. Constants name positions rather than
    // values, so inserting, removing or reordering an entry shifts every later position by one and
    // silently changes what each constant paired with that array reads. A new value belongs at its
    // sorted place, with the affected constants moved to match.
    STYLEABLE_01 = new int[]{16842964, 16843919, 16844096, 2130968908, 2130968929, 2130969150, 2130969151, 2130969418};
    STYLEABLE_02 = new int[]{2130969147, 2130969148};
    STYLEABLE_03 = new int[]{2130968644, 2130968654, 2130968656, 2130969012, 2130969206, 2130969281, 2130969587};
    STYLEABLE_04 = new int[]{2130968652, 2130968908, 2130968943, 2130968944, 2130968945, 2130968946, 2130968947, 2130969005, 2130969293, 2130969295, 2130969296};
    STYLEABLE_05 = new int[]{16843039, 16843840, 2130968652, 2130968663, 2130968664, 2130968665, 2130968666, 2130968667, 2130968669, 2130968670, 2130968671, 2130968992, 2130969293, 2130969295, 2130969296, 2130969299, 2130969371, 2130969374};
    STYLEABLE_06 = new int[]{16843071, 16843072, 2130968714, 2130968715, 2130968716, 2130968718, 2130968719, 2130968720, 2130968829, 2130968830, 2130968832, 2130968833, 2130968835};
    // With 42 entries this is the second-longest array. Its first seven values are eight-digit
    // ones, so positions 0 to 6 hold those and the ten-digit values start at position 7.
    STYLEABLE_07 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968736, 2130968737, 2130968740, 2130968741, 2130968743, 2130968744, 2130968745, 2130968747, 2130968748, 2130968749, 2130968750, 2130968751, 2130968752, 2130968753, 2130968758, 2130968759, 2130968760, 2130968762, 2130968777, 2130968778, 2130968779, 2130968780, 2130968781, 2130968782, 2130968783, 2130968920, 2130969003, 2130969015, 2130969019, 2130969352, 2130969371, 2130969374, 2130969380, 2130969498, 2130969507};
    STYLEABLE_08 = new int[]{2130968735, 2130968754, 2130968755, 2130968756, 2130969368, 2130969386, 2130969387};
    STYLEABLE_09 = new int[]{2130968773, 2130968776};
    // The middle value here, at position 1, is also the only entry of STYLEABLE_31.
    STYLEABLE_10 = new int[]{2130968774, 2130969198, 2130969369};
    STYLEABLE_11 = new int[]{2130968787, 2130968908, 2130968938, 2130969003, 2130969380, 2130969384};
    STYLEABLE_12 = new int[]{2130968661, 2130968662};
    STYLEABLE_13 = new int[]{16842766, 2130968652, 2130968653, 2130968675, 2130968908, 2130968920, 2130968948, 2130968949, 2130969003, 2130969013, 2130969208, 2130969329, 2130969352, 2130969371, 2130969374, 2130969380, 2130969583};
    // This is one of six single-entry arrays, with STYLEABLE_18, 31, 32, 33 and 39. Only position
    // 0 is valid for any of them, and indexing them directly with 1 or more throws
    // ArrayIndexOutOfBoundsException.
    STYLEABLE_14 = new int[]{2130968661};
    STYLEABLE_15 = new int[]{2130969060, 2130969154};
    STYLEABLE_16 = new int[]{16843017, 16843264, 2130968989};
    // These four values also appear consecutively at positions 12 to 15 of STYLEABLE_05, and the
    // first three appear at positions 8 to 10 of STYLEABLE_04, so the same value sits at a
    // different index in each array.
    STYLEABLE_17 = new int[]{2130969293, 2130969295, 2130969296, 2130969299};
    STYLEABLE_18 = new int[]{16843296};
    // Positions 1 to 4 here hold the same four consecutive values that open STYLEABLE_22 at
    // positions 0 to 3, a shared run offset by one position.
    STYLEABLE_19 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968652, 2130968653, 2130968845, 2130968908, 2130969014, 2130969016, 2130969017, 2130969018, 2130969020, 2130969021, 2130969352, 2130969371, 2130969374, 2130969420, 2130969421};
    // Its last two values also appear in STYLEABLE_08, at positions 4 and 6 there, with a value
    // between them that this array lacks.
    STYLEABLE_20 = new int[]{2130968734, 2130969368, 2130969387};
    STYLEABLE_21 = new int[]{16843277, 2130968870, 2130968871, 2130968872, 2130968873, 2130969280, 2130969338, 2130969612, 2130969613, 2130969614};
    STYLEABLE_22 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969044, 2130969053, 2130969054, 2130969061, 2130969062, 2130969066};
    // Its last two values equal the last two of STYLEABLE_19, sitting at positions 10 and 11 here
    // but at 19 and 20 there.
    STYLEABLE_23 = new int[]{16843237, 2130968717, 2130968736, 2130968738, 2130968739, 2130968740, 2130969352, 2130969371, 2130969374, 2130969414, 2130969420, 2130969421};
    STYLEABLE_24 = new int[]{2130968705, 2130969584};
    STYLEABLE_25 = new int[]{2130968705, 2130969584};
    STYLEABLE_26 = new int[]{2130969371, 2130969374};
    // STYLEABLE_27 and STYLEABLE_28 differ only in their first entry and share the values at
    // positions 1 and 2, so a constant of 1 or 2 reads the same number from either.
    STYLEABLE_27 = new int[]{16843958, 16844159, 2130969153};
    STYLEABLE_28 = new int[]{16842804, 16844159, 2130969153};
    STYLEABLE_29 = new int[]{2130969275, 2130969425, 2130969533};
    // At 23 entries this is the third-longest array, so positions up to 22 are in range. The run
    // starting at ATTR_160 reaches 22 at ATTR_196 and passes beyond it from ATTR_202 on.
    STYLEABLE_30 = new int[]{16842964, 16842973, 16843039, 2130968908, 2130968996, 2130969043, 2130969045, 2130969047, 2130969048, 2130969049, 2130969050, 2130969053, 2130969054, 2130969055, 2130969056, 2130969057, 2130969058, 2130969059, 2130969063, 2130969066, 2130969229, 2130969371, 2130969374};
    STYLEABLE_31 = new int[]{2130969198};
    STYLEABLE_32 = new int[]{2130969040};
    STYLEABLE_33 = new int[]{2130968668};
    // The ten values rise by one apart from a single skipped number between position 4 and
    // position 5.
    STYLEABLE_34 = new int[]{2130968840, 2130968841, 2130968842, 2130968843, 2130968844, 2130968846, 2130968847, 2130968848, 2130968849, 2130968850};
    STYLEABLE_35 = new int[]{16843039, 2130968611, 2130968628, 2130968649, 2130968652, 2130968653, 2130968908, 2130969204};
    STYLEABLE_36 = new int[]{16842754, 16842994, 16843087};
    // The 26 values climb by one from the first entry except for one skipped number before the
    // twenty-fourth entry, so value minus first value equals the position only up to position 22.
    STYLEABLE_37 = new int[]{2130969437, 2130969438, 2130969439, 2130969440, 2130969441, 2130969442, 2130969443, 2130969444, 2130969445, 2130969446, 2130969447, 2130969448, 2130969449, 2130969450, 2130969451, 2130969452, 2130969453, 2130969454, 2130969455, 2130969456, 2130969457, 2130969458, 2130969459, 2130969461, 2130969462, 2130969463};
    // Unlike most arrays, twelve of its 16 entries are eight-digit values, occupying positions 0
    // to 11, with only four ten-digit values after them.
    STYLEABLE_38 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130968977, 2130968986, 2130969468, 2130969502};
    STYLEABLE_39 = new int[]{2130969500};
    // This is the longest array, with 65 entries; five eight-digit values fill positions 0 to 4.
    // Positions 52 to 54 and 57 to 61 hold runs of consecutive numbers on either side of the
    // STYLEABLE_26 pair at 55 and 56.
    STYLEABLE_40 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 2130968681, 2130968682, 2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130968688, 2130968689, 2130968690, 2130968691, 2130968851, 2130968852, 2130968853, 2130968854, 2130968855, 2130968856, 2130968912, 2130968913, 2130968914, 2130968915, 2130968916, 2130968917, 2130968921, 2130968922, 2130968923, 2130968924, 2130968925, 2130968926, 2130968927, 2130968930, 2130968998, 2130968999, 2130969000, 2130969001, 2130969006, 2130969007, 2130969008, 2130969009, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969316, 2130969317, 2130969318, 2130969325, 2130969326, 2130969327, 2130969371, 2130969374, 2130969406, 2130969407, 2130969408, 2130969409, 2130969410, 2130969429, 2130969430, 2130969431};
    // The first value here is also the first entry of STYLEABLE_07 and STYLEABLE_28, so position 0
    // reads the same number in all three arrays.
    STYLEABLE_41 = new int[]{16842804, 2130968918, 2130968919};
  }
}
