#!/usr/bin/env bash
# Android resources for the Maven build (called by pom.xml in generate-sources, argument: framework-res.apk).
# Unpacks the AARs that copy-dependencies left in target/aar/<scope>/<artifact>/, puts their classes on the
# class path, and runs Debian's aapt over the app's res/ and the libraries': the R classes of the app, of
# calnonex.cardcalendar, calnonex.taphere and of every library package, and target/resources.ap_ for Robolectric.
set -euo pipefail
fw=$1
cd "$(dirname "$0")/.."
base=$PWD
t=$base/target
rm -rf "$t/aar-x" "$t/res-app" "$t/res-ids" "$t/assets" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/res-ids/values" "$t/assets" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools"

libres=(); packages=(calnonex.cardcalendar calnonex.taphere)
for aar in $(find "$t/aar" -name '*.aar' | sort); do
    scope=$(basename "$(dirname "$(dirname "$aar")")")
    name=$(basename "$aar" .aar)
    x=$t/aar-x/$name
    unzip -qo "$aar" -d "$x"
    dest=$t/classes; [ "$scope" = test ] && dest=$t/test-classes
    for jar in "$x/classes.jar" "$x"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qqo "$jar" -d "$dest" -x 'META-INF/*' || [ $? = 11 ]; fi
    done
    if [ -d "$x/assets" ]; then cp -r "$x/assets/." "$t/assets/"; fi
    if [ -d "$x/res" ] && [ -s "$x/R.txt" ]; then
        # aapt 1 does not read aapt2's short forms
        find "$x/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e '/<declare-styleable/,/<\/declare-styleable>/ s#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' {} +
        libres+=(-S "$x/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
    fi
done

# The app's res, with the pins of public.xml kept for the files that exist so far. aapt 1 gives attr type 1
# and no other number, which anim holds in the old table: those two types are numbered afresh.
cp -r src/main/res "$t/res-app"
pub=$t/res-app/values/public.xml
find src/main/res -mindepth 2 -maxdepth 2 | sed -E 's#src/main/res/([a-z]+)[^/]*/([^.]*)\..*#\1/\2#' | sort -u > "$t/res-files.txt"
python3 - "$pub" "$t/res-files.txt" "$t/res-ids/values/ids.xml" "$t/res-app" "$t/aar-x" <<'PY'
import os, re, sys
pub, files, ids = sys.argv[1:4]
have = set(open(files).read().split())
filetypes = {"layout", "menu", "drawable", "anim", "xml", "mipmap", "font", "raw", "animator", "color-state"}
out, names = [], set()
for line in open(pub) if os.path.exists(pub) else []:
    m = re.search(r'<public type="([^"]+)" name="([^"]+)"', line)
    if m and (m.group(1) in ("attr", "anim") or m.group(1) in filetypes and m.group(1) + "/" + m.group(2) not in have):
        continue
    if m and m.group(1) == "id":
        names.add(m.group(2))
    out.append(line)
if out:
    open(pub, "w").write("".join(out))
import glob  # every @+id of the app's and the libraries' res: aapt 1 cannot take an @id before its @+id
for f in glob.glob(sys.argv[4] + "/**/*.xml", recursive=True) + glob.glob(sys.argv[5] + "/*/res/**/*.xml", recursive=True):
    names.update(re.findall(r'@\+id/([A-Za-z0-9_.]+)', open(f, encoding="utf-8").read()))
with open(ids, "w") as o:
    o.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    o.writelines('    <item type="id" name="%s"/>\n' % n for n in sorted(names))
    o.write('</resources>\n')
PY
if [ -d src/main/assets ]; then cp -r src/main/assets/. "$t/assets/"; fi
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$fw" \
    -S "$t/res-app" "${libres[@]}" -S "$t/res-ids" -A "$t/assets" \
    --extra-packages "$extra" -J "$t/generated-sources/r" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=calnonex.android
PROPS
