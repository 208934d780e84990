# The stand-in for the app's backend servers (not the real backend): the media storage and the posting endpoints.
"""What the posting services call: Cognito Identity (GetId, GetCredentialsForIdentity) for the S3 credentials,
S3 object PUT/GET (single and multipart) on the app's bucket and on the Wasabi-style bucket that the video gate
names, the gate itself (v16c/pitara_video_check.php), the quote backgrounds (v16c/pitara_quote_bg.php) and the
registrations (v16c/image_upload.php, v16c/editor_upload.php, v16c/video_upload.php) that turn uploaded objects
into posts.

Objects live in store.media under '/<bucket>/<key>', so a reset drops them. Signatures are not checked: the app
signs with the Cognito credentials for its bucket and with the gate's keys for the Wasabi bucket.
"""
import hashlib
import json
import re
import time
import uuid
from urllib.parse import urlsplit

from server import route, json_resp, Resp, as_id, etag

REGION = 'ap-south-1'
BUCKET = 'example-media-bucket'                  # awsconfiguration.json's S3TransferUtility bucket
WASABI = {'bkt': 'example-video-bucket', 'reg': 'us-east-1', 'ep': 's3.wasabisys.com', 'protocol': 'https'}
MEDIA_URL = 'http://cdn.example/media/'
UPLOADS = {}      # multipart upload id -> {'path', 'ctype', 'parts': {n: bytes}}


# ---- Cognito Identity (POST / with X-Amz-Target) ----

def amz_json(obj, status=200):
    return Resp(json.dumps(obj), 'application/x-amz-json-1.1', status)


def amz_error(kind, message, status=400):
    return amz_json({'__type': kind, 'message': message}, status)


@route('/')
def cognito_identity(store, req):
    target = (req.headers.get('X-Amz-Target') or '').rpartition('.')[2]
    if req.method != 'POST' or not target:
        return json_resp({'error': 'no route', 'path': req.path}, 404)
    try:
        body = json.loads(req.body or b'{}')
    except ValueError:
        return amz_error('SerializationException', 'body is not JSON')
    if target == 'GetId':
        return amz_json({'IdentityId': '%s:%s' % (REGION, uuid.uuid4())})
    if target == 'GetCredentialsForIdentity':
        key = 'ASIA' + uuid.uuid4().hex[:16].upper()
        return amz_json({'IdentityId': body.get('IdentityId', ''), 'Credentials': {
            'AccessKeyId': key, 'SecretKey': hashlib.sha256(key.encode()).hexdigest()[:40],
            'SessionToken': hashlib.sha512(key.encode()).hexdigest(), 'Expiration': int(time.time()) + 3600}})
    return amz_error('UnknownOperationException', target)


# ---- S3 (the app's bucket and the Wasabi-style one) ----

def wasabi_keys(uid):
    return 'WASABI%010d' % uid, hashlib.sha1(b'wasabi-secret-%d' % uid).hexdigest()


def xml(body, status=200):
    return Resp('<?xml version="1.0" encoding="UTF-8"?>\n' + body, 'application/xml', status)


def s3_error(code, message, status):
    return xml('<Error><Code>%s</Code><Message>%s</Message></Error>' % (code, message), status)


def bucket_and_key(req):
    """(bucket, key): virtual-host style (<bucket>.s3....) or path style (/<bucket>/<key>)."""
    m = re.match(r'(.+?)\.s3[.-]', req.host)
    if m:
        return m.group(1), req.path[1:]
    bucket, _, key = req.path[1:].partition('/')
    return bucket, key


def decoded_body(req):
    """The payload, unwrapped from SigV4 streaming (aws-chunked) framing when the SDK sent it so."""
    if 'STREAMING' not in (req.headers.get('x-amz-content-sha256') or ''):
        return req.body
    out, pos, body = [], 0, req.body
    while True:
        end = body.index(b'\r\n', pos)
        size = int(body[pos:end].split(b';')[0], 16)
        if size == 0:
            return b''.join(out)
        out.append(body[end + 2:end + 2 + size])
        pos = end + 2 + size + 2


@route('/public/*')
@route('/%s/*' % BUCKET)
@route('/%s/*' % WASABI['bkt'])
def s3_object(store, req):
    bucket, key = bucket_and_key(req)
    if bucket not in (BUCKET, WASABI['bkt']) or not key:
        return s3_error('NoSuchBucket', 'The specified bucket does not exist', 404)
    path = '/%s/%s' % (bucket, key)
    if req.method in ('GET', 'HEAD'):
        if path not in store.media:
            return s3_error('NoSuchKey', 'The specified key does not exist.', 404)
        data, ctype = store.media[path]
        return Resp(data, ctype, 200, {'ETag': etag(data)})
    upload_id = req.query.get('uploadId')
    if req.method == 'POST' and 'uploads' in req.query:
        upload_id = uuid.uuid4().hex
        UPLOADS[upload_id] = {'path': path, 'ctype': req.headers.get('Content-Type') or 'binary/octet-stream', 'parts': {}}
        return xml('<InitiateMultipartUploadResult><Bucket>%s</Bucket><Key>%s</Key><UploadId>%s</UploadId>'
                   '</InitiateMultipartUploadResult>' % (bucket, key, upload_id))
    if req.method == 'PUT' and upload_id:
        data = decoded_body(req)
        UPLOADS[upload_id]['parts'][int(req.query.get('partNumber', '0'))] = data
        return Resp(b'', 'application/xml', 200, {'ETag': etag(data)})
    if req.method == 'POST' and upload_id:
        upload = UPLOADS.pop(upload_id)
        numbers = [int(n) for n in re.findall(r'<PartNumber>(\d+)</PartNumber>', req.body.decode('utf-8', 'replace'))]
        parts = [upload['parts'][n] for n in numbers or sorted(upload['parts'])]
        store.media[path] = (b''.join(parts), upload['ctype'])
        tag = '"%s-%d"' % (hashlib.md5(b''.join(hashlib.md5(p).digest() for p in parts)).hexdigest(), len(parts))
        return xml('<CompleteMultipartUploadResult><Location>https://%s.s3.%s.amazonaws.com/%s</Location><Bucket>%s'
                   '</Bucket><Key>%s</Key><ETag>%s</ETag></CompleteMultipartUploadResult>'
                   % (bucket, REGION, key, bucket, key, tag.replace('"', '&quot;')))
    if req.method == 'PUT':
        data = decoded_body(req)
        store.media[path] = (data, req.headers.get('Content-Type') or 'binary/octet-stream')
        return Resp(b'', 'application/xml', 200, {'ETag': etag(data)})
    return s3_error('MethodNotAllowed', 'The specified method is not allowed against this resource.', 405)


# ---- the quote backgrounds, the video gate ----

QUOTE_BGS = (('leaf.png', '1'), ('night.png', '1'), ('sunrise.png', '0'))   # `light` "1": dark picture, light text


@route('/v16c/pitara_quote_bg.php')
def quote_backgrounds(store, req):
    """The stand-in's pictures as quote backgrounds."""
    return [{'id': str(n + 1), 'bg_small': MEDIA_URL + name, 'bg_large': MEDIA_URL + name, 'light': light}
            for n, (name, light) in enumerate(QUOTE_BGS)]


@route('/v16c/pitara_video_check.php')
def video_check(store, req):
    """May the user post videos, and where do they go: verified creators' videos go to the Wasabi bucket."""
    user = store.user(req.arg('user_id'))
    gate = dict(WASABI, allow='1', text='', won='0', ak='', sk='', url='')
    if not user:
        gate.update(allow='0', text='Please sign in to post videos.')
    elif user.get('video_ban'):
        gate.update(allow='0', text='Your account cannot post videos: ' + user['video_ban'])
    elif user.get('verified', '0') != '0':
        ak, sk = wasabi_keys(user['id'])
        gate.update(won='1', ak=ak, sk=sk, url='https://%s/%s/public/' % (WASABI['ep'], WASABI['bkt']))
    return [gate]


# ---- registrations: uploaded objects become posts ----

def stored(store, url):
    """The store.media path of an uploaded object's URL (either S3 style), or None if nothing is there."""
    parts = urlsplit(url or '')
    m = re.match(r'(.+?)\.s3[.-]', parts.hostname or '')
    path = '/%s%s' % (m.group(1), parts.path) if m else parts.path
    return path if path in store.media else None


def register(store, req, kind, media, **fields):
    user = store.user(req.arg('user_id'))
    if not user:
        return json_resp({'status': 'fail: no such user'}, 404)
    missing = [u for u in media if not stored(store, u)]
    if missing:
        return json_resp({'status': 'fail: not uploaded', 'missing': missing}, 400)
    post = store.add_post(user['id'], kind, text=req.arg('description'), colour=req.arg('color') or '#FFFFFF',
                          tags=re.findall(r'\d+', req.arg('tags')), **fields)
    mentioned = store.user(req.arg('mention'))
    if mentioned and mentioned['id'] != user['id']:
        store.notify(mentioned['id'], '%s mentioned you in a post' % user['name'], 'post', user['id'], post['id'])
    return {'status': 'pass', 'id': post['id']}


@route('/v16c/image_upload.php')
@route('/v16c/editor_upload.php')
def image_upload(store, req):
    """An image post whose picture is the uploaded object at `name` (also a quote rendered in the editor)."""
    return register(store, req, 'image', [req.arg('name')], image=req.arg('name'),
                    width=as_id(req.arg('width')), height=as_id(req.arg('height')))


@route('/v16c/video_upload.php')
def video_upload(store, req):
    """A video post: the video at `name` (S3 or Wasabi) with its thumbnail at `image_url`."""
    return register(store, req, 'video', [req.arg('name'), req.arg('image_url')], video=req.arg('name'),
                    image=req.arg('image_url'), width=as_id(req.arg('videoWidth')),
                    height=as_id(req.arg('videoHeight')))
