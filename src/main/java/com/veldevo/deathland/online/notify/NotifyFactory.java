/*
 * Turns server "uparam" strings into NotifyEvent lists by routing each command to the builder
 * registered for its name. The single instance builds a name-to-builder map once in its
 * constructor. Both createNotifyUparam overloads feed each command string to
 * uparamParseOneCommandMultipleEntries, which splits it into a name, header fields and body
 * entries and hands these to the matching builder. Builders append into one shared list, so the
 * returned events follow the order of the commands. A command with no matching builder or no '#'
 * separator is logged and skipped without failing the rest of the batch.
 */
package com.veldevo.deathland.online.notify;

import com.veldevo.deathland.online.notify.builder.ABuilder;
import com.veldevo.deathland.online.notify.builder.ACHBuilder;
import com.veldevo.deathland.online.notify.builder.AIBuilder;
import com.veldevo.deathland.online.notify.builder.AIWPBuilder;
import com.veldevo.deathland.online.notify.builder.AMBuilder;
import com.veldevo.deathland.online.notify.builder.ARDBuilder;
import com.veldevo.deathland.online.notify.builder.BBuilder;
import com.veldevo.deathland.online.notify.builder.BLCBuilder;
import com.veldevo.deathland.online.notify.builder.BSTBuilder;
import com.veldevo.deathland.online.notify.builder.CALLBuilder;
import com.veldevo.deathland.online.notify.builder.CBuilder;
import com.veldevo.deathland.online.notify.builder.CHATBuilder;
import com.veldevo.deathland.online.notify.builder.CHEXPBuilder;
import com.veldevo.deathland.online.notify.builder.CINBuilder;
import com.veldevo.deathland.online.notify.builder.COCHBuilder;
import com.veldevo.deathland.online.notify.builder.CUICBuilder;
import com.veldevo.deathland.online.notify.builder.DBuilder;
import com.veldevo.deathland.online.notify.builder.DEBuilder;
import com.veldevo.deathland.online.notify.builder.DESBuilder;
import com.veldevo.deathland.online.notify.builder.DISMANTLEBuilder;
import com.veldevo.deathland.online.notify.builder.DMGLOGBuilder;
import com.veldevo.deathland.online.notify.builder.DPIBuilder;
import com.veldevo.deathland.online.notify.builder.EBuilder;
import com.veldevo.deathland.online.notify.builder.EELGETBuilder;
import com.veldevo.deathland.online.notify.builder.ENTEREDBuilder;
import com.veldevo.deathland.online.notify.builder.EVRBuilder;
import com.veldevo.deathland.online.notify.builder.EXBuilder;
import com.veldevo.deathland.online.notify.builder.FLBuilder;
import com.veldevo.deathland.online.notify.builder.FOGBuilder;
import com.veldevo.deathland.online.notify.builder.FRMESBuilder;
import com.veldevo.deathland.online.notify.builder.GBBuilder;
import com.veldevo.deathland.online.notify.builder.GMMESBuilder;
import com.veldevo.deathland.online.notify.builder.GOBuilder;
import com.veldevo.deathland.online.notify.builder.GWBuilder;
import com.veldevo.deathland.online.notify.builder.HIBuilder;
import com.veldevo.deathland.online.notify.builder.INVITEBuilder;
import com.veldevo.deathland.online.notify.builder.LEAVEBuilder;
import com.veldevo.deathland.online.notify.builder.LTBuilder;
import com.veldevo.deathland.online.notify.builder.MBuilder;
import com.veldevo.deathland.online.notify.builder.MOBuilder;
import com.veldevo.deathland.online.notify.builder.MONEYBuilder;
import com.veldevo.deathland.online.notify.builder.MQCBuilder;
import com.veldevo.deathland.online.notify.builder.NKNOTIFYBuilder;
import com.veldevo.deathland.online.notify.builder.NotifyBuilder;
import com.veldevo.deathland.online.notify.builder.PTYBuilder;
import com.veldevo.deathland.online.notify.builder.QBuilder;
import com.veldevo.deathland.online.notify.builder.RECRUITBuilder;
import com.veldevo.deathland.online.notify.builder.RQCBuilder;
import com.veldevo.deathland.online.notify.builder.RWEXPBuilder;
import com.veldevo.deathland.online.notify.builder.RWIBuilder;
import com.veldevo.deathland.online.notify.builder.RWYBuilder;
import com.veldevo.deathland.online.notify.builder.SBuilder;
import com.veldevo.deathland.online.notify.builder.SPEXPBuilder;
import com.veldevo.deathland.online.notify.builder.SPHPBuilder;
import com.veldevo.deathland.online.notify.builder.SPIBuilder;
import com.veldevo.deathland.online.notify.builder.SQCBuilder;
import com.veldevo.deathland.online.notify.builder.SRQBuilder;
import com.veldevo.deathland.online.notify.builder.STARBuilder;
import com.veldevo.deathland.online.notify.builder.SYNCIVBuilder;
import com.veldevo.deathland.online.notify.builder.SYSMSGBuilder;
import com.veldevo.deathland.online.notify.builder.SYSSEBuilder;
import com.veldevo.deathland.online.notify.builder.TRBuilder;
import com.veldevo.deathland.online.notify.builder.UACBuilder;
import com.veldevo.deathland.online.notify.builder.UBLBuilder;
import com.veldevo.deathland.online.notify.builder.UBSBuilder;
import com.veldevo.deathland.online.notify.builder.UCOBuilder;
import com.veldevo.deathland.online.notify.builder.UDABuilder;
import com.veldevo.deathland.online.notify.builder.UFRBuilder;
import com.veldevo.deathland.online.notify.builder.UGRQBuilder;
import com.veldevo.deathland.online.notify.builder.UGTHBuilder;
import com.veldevo.deathland.online.notify.builder.UGUBuilder;
import com.veldevo.deathland.online.notify.builder.UIVBuilder;
import com.veldevo.deathland.online.notify.builder.ULEBuilder;
import com.veldevo.deathland.online.notify.builder.ULOBuilder;
import com.veldevo.deathland.online.notify.builder.UMQBuilder;
import com.veldevo.deathland.online.notify.builder.UMSBuilder;
import com.veldevo.deathland.online.notify.builder.UPCHBuilder;
import com.veldevo.deathland.online.notify.builder.UPFPBuilder;
import com.veldevo.deathland.online.notify.builder.UPFRBuilder;
import com.veldevo.deathland.online.notify.builder.UPGUBuilder;
import com.veldevo.deathland.online.notify.builder.UPHIBuilder;
import com.veldevo.deathland.online.notify.builder.UPIVBuilder;
import com.veldevo.deathland.online.notify.builder.UPLIBuilder;
import com.veldevo.deathland.online.notify.builder.UPMMBuilder;
import com.veldevo.deathland.online.notify.builder.UPPIBuilder;
import com.veldevo.deathland.online.notify.builder.UPQEBuilder;
import com.veldevo.deathland.online.notify.builder.UPRCBuilder;
import com.veldevo.deathland.online.notify.builder.UPSPBuilder;
import com.veldevo.deathland.online.notify.builder.UPTUACBuilder;
import com.veldevo.deathland.online.notify.builder.UPTUBuilder;
import com.veldevo.deathland.online.notify.builder.UPWDBuilder;
import com.veldevo.deathland.online.notify.builder.UQCCBuilder;
import com.veldevo.deathland.online.notify.builder.UQEBuilder;
import com.veldevo.deathland.online.notify.builder.UQNBuilder;
import com.veldevo.deathland.online.notify.builder.URCBuilder;
import com.veldevo.deathland.online.notify.builder.USPBuilder;
import com.veldevo.deathland.online.notify.builder.UWDBuilder;
import com.veldevo.deathland.online.notify.builder.UWHBuilder;
import com.veldevo.deathland.online.notify.builder.UWMBuilder;
import com.veldevo.deathland.online.notify.builder.WARPBuilder;
import com.veldevo.deathland.online.notify.builder.WRCBuilder;
import com.veldevo.mmoframework.online.notify.NotifyEvent;
import com.veldevo.mmoframework.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Notifyを生成するファクトリ。シングルトンクラスとして実装。
 * NotifyヘッダとNotifyBodyの2つに対応する値を受け取り、どのBuilderを使うかを判定し、
 * 対応するBuilderにさらに処理を委譲する。
 */
public class NotifyFactory {
	/**
	 * Created eagerly when the class loads, so the builder map is filled before the first get
	 * call.
	 */
	private static NotifyFactory self = new NotifyFactory();
	
	/**
	 * Each builder is registered under the string its getCommand returns. A notify type whose
	 * builder is not listed here has its commands logged as unprocessable and produces no events.
	 */
	private NotifyBuilder[] builders = {
			new ABuilder(),
			new ACHBuilder(),
			new AIBuilder(),
			new AIWPBuilder(),
			new AMBuilder(),
			new ARDBuilder(),
			new BBuilder(),
			new CBuilder(),
			new CHATBuilder(),
			new CHEXPBuilder(),
			new DBuilder(),
			new DEBuilder(),
			new DESBuilder(),
			new DISMANTLEBuilder(),
			new DPIBuilder(),
			new EBuilder(),
			new ENTEREDBuilder(),
			new EVRBuilder(),
			new FLBuilder(),
			new GBBuilder(),
			new GMMESBuilder(),
			new GOBuilder(),
			new HIBuilder(),
			new INVITEBuilder(),
			new LEAVEBuilder(),
			new MBuilder(),
			new MONEYBuilder(),
			new MQCBuilder(),
			new NKNOTIFYBuilder(),
			new PTYBuilder(),
			new QBuilder(),
			new RECRUITBuilder(),
			new RQCBuilder(),
			new EXBuilder(),
			new RWEXPBuilder(),
			new RWIBuilder(),
			new RWYBuilder(),
			new SBuilder(),
			new SPEXPBuilder(),
			new SPHPBuilder(),
			new SPIBuilder(),
			new SQCBuilder(),
			new STARBuilder(),
			new SRQBuilder(),
			new SYNCIVBuilder(),
			new SYSMSGBuilder(),
			new SYSSEBuilder(),
			new TRBuilder(),
			new UACBuilder(),
			new UBSBuilder(),
			new UCOBuilder(),
			new UDABuilder(),
			new UFRBuilder(),
			new UGRQBuilder(),
			new UGTHBuilder(),
			new UGUBuilder(),
			new UIVBuilder(),
			new ULOBuilder(),
			new UMQBuilder(),
			new UPQEBuilder(),
			new UMSBuilder(),
			new UPCHBuilder(),
			new UPFPBuilder(),
			new UPFRBuilder(),
			new UPGUBuilder(),
			new UPHIBuilder(),
			new UPIVBuilder(),
			new UPMMBuilder(),
			new UPPIBuilder(),
			new UPTUBuilder(),
			new UPTUACBuilder(),
			new UPWDBuilder(),
			new UQEBuilder(),
			new ULEBuilder(),
			new UQNBuilder(),
			new URCBuilder(),
			new USPBuilder(),
			new UWDBuilder(),
			new UWHBuilder(),
			new UWMBuilder(),
			new WARPBuilder(),
			new UPRCBuilder(),
			new UPSPBuilder(),
			new UBLBuilder(),
			new WRCBuilder(),
			new UPLIBuilder(),
			new FOGBuilder(),
			new MOBuilder(),
			new BSTBuilder(),
			new CINBuilder(),
			new BLCBuilder(),
			new LTBuilder(),
			new UQCCBuilder(),
			new CALLBuilder(),
			new COCHBuilder(),
			new EELGETBuilder(),
			new FRMESBuilder(),
			new CUICBuilder(),
			new DMGLOGBuilder(),
			new GWBuilder() 
	};

	/**
	 * Filled only in the constructor. Keys are exact command names, matched case-sensitively
	 * against the first '#' field of each command.
	 */
	private Map<String, NotifyBuilder> builderMap = new HashMap<String, NotifyBuilder>();
	
	private NotifyFactory() {
		// コマンド名からBuilderを引けるように登録する
		for(NotifyBuilder builder : builders) {
			// HashMap.put overwrites, so if two builders report the same command the later one in
			// the array is the one used.
			builderMap.put(builder.getCommand(), builder);
		}
	}
	
	public static NotifyFactory get(){
		return self;
	}
	
	/**
	 * Splits a '+'-joined batch into commands; for example "A#x&y+B#1#z" yields "A#x&y" and
	 * "B#1#z", each parsed in turn. Trailing empty pieces are dropped by split, but an empty input
	 * still yields one empty command, which is only logged.
	 */
	public List<NotifyEvent> createNotifyUparam(int pid, int aid, String uparam){
		
		// The '+' is escaped because String.split takes a regular expression, and a lone unescaped
		// + is a dangling quantifier that throws PatternSyntaxException.
		String[] commands = uparam.split("\\+");
		List<NotifyEvent> result = new ArrayList<>();
		for(String command : commands) {
			uparamParseOneCommandMultipleEntries(result, command, pid, aid);
		}
		
		return result;
	}

	/**
	 * Same as the string overload, except each list element is already one command and is not
	 * split on '+'. pid and aid are passed unchanged to every builder.
	 */
	public List<NotifyEvent> createNotifyUparam(int pid, int aid, List<String> uparams){
		
		List<NotifyEvent> result = new ArrayList<>();
		for(String command : uparams) {
			uparamParseOneCommandMultipleEntries(result, command, pid, aid);
		}
		
		return result;
	}
	
	/**
	 * Expected form is NAME#header1#...#headerN#entry1&entry2&..., with at least a name and a
	 * body. For example "CHAT#5#7#a&b&" gives header ["5","7"] and bodies ["a","b",""], while
	 * "X#body" gives an empty header and bodies ["body"].
	 */
	private void uparamParseOneCommandMultipleEntries(List<NotifyEvent> result, String commandBody, int pid, int aid) {
		final String COMMAND_SEPARATOR = "#";
		final String ENTRY_SEPARATOR = "&";
		
		// The -1 limit keeps trailing empty fields, so "X#" still has two units and a body of one
		// empty entry rather than being treated as missing its body.
		String[] commandUnits = commandBody.split(COMMAND_SEPARATOR,-1);
		if(LogUtil.isEnable()){
			// commandUnits[0] always exists because split returns at least one element, even for
			// an empty string.
			LogUtil.logi(getClass().getSimpleName(), "parsing command: " + commandUnits[0]);
		}
		if(LogUtil.isEnable()){
			LogUtil.logi(getClass().getSimpleName(), "command body: " + commandBody);
		}
		// Fewer than two units means the command has no '#', so the lookup is skipped and the
		// error log below is reached.
		if(commandUnits.length >= 2){
			NotifyBuilder bb = builderMap.get(commandUnits[0]);
			if(bb != null){
				// The header holds every field between the name and the last field, so its length
				// is the unit count minus two, and it is zero when there is exactly one '#'.
				String[] commandHeader = new String[commandUnits.length - 2];
				for(int i = 0; i < commandHeader.length; i++){
					commandHeader[i] = commandUnits[i + 1];
				}
				
				// Only the last '#' field is split on '&', so an '&' inside a header field stays
				// in that field; the -1 limit again keeps trailing empty entries.
				String[] commandBodies = commandUnits[commandUnits.length - 1].split(ENTRY_SEPARATOR, -1);

				// The builder appends into the shared result list, and how many events one command
				// produces depends on that builder.
				bb.addEvents(result, pid, aid, commandHeader, commandBodies);
				// Returning here keeps a handled command from also reaching the error log.
				return;
			}
		}
		// Reached for unknown names and for input without '#'. Nothing is added to result, so the
		// other commands in the batch still produce their events.
		if(LogUtil.isEnable()){
			LogUtil.loge(getClass().getSimpleName(), "uparam notify - Could not process command " + commandUnits[0]);
		}
	}
}
